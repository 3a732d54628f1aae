/*
 * Starts the host again and again on one game directory, writing config/explored.json between
 * starts, and reads the file back to see what loading kept. A missing file gets the defaults and
 * out-of-range values come back clamped. Text that is not valid JSON stays untouched.
 */
package com.rennenix.explored;

import static com.rennenix.explored.TestHost.config;
import static com.rennenix.explored.TestHost.start;
import static com.rennenix.explored.TestHost.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1: the host constructs the mod, which reads or writes config/explored.json. */
class ExploredModTest
{
    @TempDir
    Path game;

    @Test
    void loadWritesDefaultsAndClampsWhatItReads() throws Exception
    {
        start( game );
        JsonObject defaults = config( game );
        assertEquals( true, defaults.get( "enabled" ).getAsBoolean() );
        assertEquals( 1, defaults.get( "columnWidth" ).getAsInt() );
        assertEquals( 1, defaults.get( "lookAheadBlocks" ).getAsInt() );
        assertEquals( 24, defaults.get( "columnsPerTick" ).getAsInt() );
        assertEquals( true, defaults.get( "smoothSteps" ).getAsBoolean() );

        // Each number below its floor is raised to it and look-ahead 20 is lowered to 16, while
        // the boolean passes as written.
        writeConfig( game, "{\"columnWidth\": 0, \"lookAheadBlocks\": 20, \"columnsPerTick\": 0, \"smoothSteps\": false}" );
        start( game );
        JsonObject low = config( game );
        assertEquals( 1, low.get( "columnWidth" ).getAsInt() );
        assertEquals( 16, low.get( "lookAheadBlocks" ).getAsInt() );
        assertEquals( 1, low.get( "columnsPerTick" ).getAsInt() );
        assertEquals( false, low.get( "smoothSteps" ).getAsBoolean() );

        // A width of 80, given alone, is clamped to 50.
        writeConfig( game, "{\"columnWidth\": 80}" );
        start( game );
        assertEquals( 50, config( game ).get( "columnWidth" ).getAsInt() );

        // The missing comma makes the JSON invalid, and loading leaves that text in place rather
        // than overwriting it.
        String broken = "{\"columnWidth\": 7 \"lookAheadBlocks\": 3}";
        writeConfig( game, broken );
        start( game );
        assertEquals( broken, Files.readString( game.resolve( "config/explored.json" ) ) );
    }
}
