/*
 * Holds the two values the client last received in static fields, starting at width 1 and
 * look-ahead 2 until set replaces both together.
 */
package com.rennenix.explored.client;

/** What the server has said is true for everyone. */
public final class ClientSettings
{
    private static int columnWidth = 1;
    private static int lookAheadBlocks = 2;

    private ClientSettings()
    {
    }

    public static void set( int width, int lookAhead )
    {
        columnWidth = width;
        lookAheadBlocks = lookAhead;
    }

    public static int columnWidth()
    {
        return columnWidth;
    }

    public static int lookAheadBlocks()
    {
        return lookAheadBlocks;
    }
}
