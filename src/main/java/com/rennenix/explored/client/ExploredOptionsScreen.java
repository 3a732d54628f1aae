/*
 * Lets the player step the column width and look-ahead with plus and minus buttons and sends every
 * change to the server. Both values start from ClientSettings and are kept as local copies; this
 * screen never writes them back to ClientSettings. Each press clamps the value, sends both values
 * through ExploredNet.request, and then refresh enables or disables the four step buttons at their
 * bounds. Drawing reuses the same centre and top as init so the labels line up between each row's
 * buttons, and closing shows the parent screen again.
 */
package com.rennenix.explored.client;

import com.rennenix.explored.net.ExploredNet;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Lets the player change the column width and look-ahead; each change is sent
 * to the server.
 */
public class ExploredOptionsScreen extends Screen
{
    private static final int MIN_WIDTH = 1;
    private static final int MAX_WIDTH = 50;
    /**
     * Look-ahead has no minimum constant; 0 is its lower bound, matching the 0 to 16 range the
     * server command accepts.
     */
    private static final int MAX_LOOK_AHEAD = 16;

    private final Screen parent;

    /**
     * Local copies seeded from ClientSettings; these are what the screen shows and sends.
     */
    private int columnWidth;
    private int lookAhead;

    /**
     * The step buttons are kept so refresh can toggle them, which means refresh must not run
     * before init has created them.
     */
    private Button widthDown;
    private Button widthUp;
    private Button lookDown;
    private Button lookUp;

    public ExploredOptionsScreen( Screen parent )
    {
        super( Component.translatable( "screen.explored.title" ) );
        this.parent = parent;
        this.columnWidth = ClientSettings.columnWidth();
        this.lookAhead = ClientSettings.lookAheadBlocks();
    }

    @Override
    protected void init()
    {
        int centre = width / 2;
        // The same top is computed when drawing; with a height of 240 it is 84, so the width row
        // sits at 84 and the look-ahead row at 128.
        int top = height / 4 + 24;

        widthDown = addRenderableWidget( Button.builder(
                        Component.literal( "-" ), button -> changeWidth( -1 ) )
                .bounds( centre - 110, top, 20, 20 ).build() );

        widthUp = addRenderableWidget( Button.builder(
                        Component.literal( "+" ), button -> changeWidth( 1 ) )
                .bounds( centre + 90, top, 20, 20 ).build() );

        lookDown = addRenderableWidget( Button.builder(
                        Component.literal( "-" ), button -> changeLookAhead( -1 ) )
                .bounds( centre - 110, top + 44, 20, 20 ).build() );

        lookUp = addRenderableWidget( Button.builder(
                        Component.literal( "+" ), button -> changeLookAhead( 1 ) )
                .bounds( centre + 90, top + 44, 20, 20 ).build() );

        addRenderableWidget( Button.builder( Component.translatable( "gui.done" ),
                        button -> onClose() )
                .bounds( centre - 100, height - 40, 200, 20 ).build() );

        refresh();
    }

    private void changeWidth( int by )
    {
        // The clamp backs up refresh's disabling: at 50, + gives clamp(51, 1, 50) = 50.
        columnWidth = Math.clamp( columnWidth + by, MIN_WIDTH, MAX_WIDTH );
        send();
    }

    private void changeLookAhead( int by )
    {
        lookAhead = Math.clamp( lookAhead + by, 0, MAX_LOOK_AHEAD );
        send();
    }

    private void send()
    {
        // Both values are sent on every change, not just the one that moved.
        ExploredNet.request( columnWidth, lookAhead );
        refresh();
    }

    private void refresh()
    {
        // Each button is active only while its value is short of the bound it moves towards.
        widthDown.active = columnWidth > MIN_WIDTH;
        widthUp.active = columnWidth < MAX_WIDTH;
        lookDown.active = lookAhead > 0;
        lookUp.active = lookAhead < MAX_LOOK_AHEAD;
    }

    @Override
    public void extractRenderState( GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks )
    {
        super.extractRenderState( graphics, mouseX, mouseY, partialTicks );

        int centre = width / 2;
        int top = height / 4 + 24;

        // The title sits 32 above the first row, at height / 4 - 8.
        graphics.centeredText( font, title, centre, height / 4 - 8, 0xFFFFFFFF );

        // The width is shown twice, as in "5 x 5", because the uncovered area is square.
        graphics.centeredText( font,
                Component.translatable( "screen.explored.size",
                        columnWidth + " x " + columnWidth ),
                centre, top + 6, 0xFFFFFFFF );

        graphics.centeredText( font,
                Component.translatable( "screen.explored.look_ahead",
                        String.valueOf( lookAhead ) ),
                centre, top + 50, 0xFFFFFFFF );

        // The hint uses an opaque grey (ARGB) to set it apart from the white value labels.
        graphics.centeredText( font,
                Component.translatable( "screen.explored.hint" ),
                centre, top + 84, 0xFF909090 );
    }

    @Override
    public void onClose()
    {
        // Overrides the default close so the options screen that opened this one is shown again.
        minecraft.setScreenAndShow( parent );
    }
}
