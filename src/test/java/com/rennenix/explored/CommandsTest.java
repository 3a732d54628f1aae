/*
 * Types /explored lines as a player, with a leading slash, and at the console, without one, then
 * checks each printed line, tagged with who it went to, and the saved config file. The tests cover
 * info for anyone and set, here and reload for ops only. They also cover the range checks on set's
 * numbers and the clamping of a hand-edited file on reload.
 */
package com.rennenix.explored;

import static com.rennenix.explored.TestHost.after;
import static com.rennenix.explored.TestHost.block;
import static com.rennenix.explored.TestHost.config;
import static com.rennenix.explored.TestHost.start;
import static com.rennenix.explored.TestHost.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/** J8 to J11: /explored typed by players and at the console, through the host's dispatcher. */
class CommandsTest
{
    @TempDir
    Path game;

    @Test
    void infoShowsTheSettingsToAnyone() throws Exception
    {
        Host host = start( game, "join Bob" );
        List<String> info = List.of( "uncovering: 1 by 1 columns", "looking ahead: 1 blocks", "enabled: yes",
                "the world: stored and emptied as it loads" );
        // Bob is no op, yet he may read info, which shows the defaults.
        assertEquals( info.stream().map( line -> "[Bob] " + line ).toList(), after( host, "/explored info" ) );
        // A bare explored at the console prints the same lines as info.
        assertEquals( info.stream().map( line -> "[console] " + line ).toList(), after( host, "explored" ) );
    }

    @Test
    void setSavesAndSendsToEveryPlayer() throws Exception
    {
        Host host = start( game, "join Bob", "join Alice op" );
        // set pushes the new settings to every player in join order before its feedback reaches
        // the one who typed it.
        assertEquals( List.of(
                "[Bob] packet on explored:settings: SettingsPayload[columnWidth=4, lookAheadBlocks=3]",
                "[Alice] packet on explored:settings: SettingsPayload[columnWidth=4, lookAheadBlocks=3]",
                "[Alice] Now uncovering 4 by 4, 3 blocks ahead." ), after( host, "/explored set 4 3" ) );
        assertEquals( 4, config( game ).get( "columnWidth" ).getAsInt() );
        assertEquals( 3, config( game ).get( "lookAheadBlocks" ).getAsInt() );

        // A size alone keeps the look-ahead.
        host.run( "/explored set 7" );
        assertEquals( 7, config( game ).get( "columnWidth" ).getAsInt() );
        assertEquals( 3, config( game ).get( "lookAheadBlocks" ).getAsInt() );

        // Width must lie from 1 to 50 and look-ahead must be at most 16. Each refused line prints
        // only its range error and leaves the file at 7.
        assertEquals( List.of( "[Alice] error: Integer must not be more than 50, found 51",
                        "[Alice] error: Integer must not be more than 16, found 17",
                        "[Alice] error: Integer must not be less than 1, found 0" ),
                after( host, "/explored set 51", "/explored set 5 17", "/explored set 0 2" ) );
        assertEquals( 7, config( game ).get( "columnWidth" ).getAsInt() );
    }

    @Test
    void hereRevealsUnderThePlayerAndRefusesTheConsole() throws Exception
    {
        Host host = start( game, "join Alice op" );
        // At x 20.5 and z -10.5 she stands over column 20, -11, whose surface block is at y 63.
        host.player( "Alice" ).teleportTo( 20.5, 64, -10.5 );
        assertEquals( List.of( "[Alice] Uncovered where you stand." ), after( host, "/explored here" ) );
        assertEquals( "grass_block", block( host, 20, 63, -11 ) );

        host.player( "Alice" ).teleportTo( -20.5, 64, 10.5 );
        // The console has no player, so here fails, and the column under Alice's new spot stays
        // uncovered.
        assertEquals( List.of( "[console] error: A player is required to run this command here" ),
                after( host, "explored here" ) );
        assertEquals( "air", block( host, -21, 63, 10 ) );
    }

    @Test
    void reloadTakesTheEditedFileClamped() throws Exception
    {
        Host host = start( game );
        // The file is edited after start, so reload clamps 70 to 50, uses it at once and writes it
        // back.
        writeConfig( game, "{\"columnWidth\": 70, \"lookAheadBlocks\": 5}" );
        assertEquals( List.of( "[console] explored.json reloaded." ), after( host, "explored reload" ) );
        assertEquals( "[console] uncovering: 50 by 50 columns", after( host, "explored" ).get( 0 ) );
        assertEquals( 50, config( game ).get( "columnWidth" ).getAsInt() );
        assertEquals( 5, config( game ).get( "lookAheadBlocks" ).getAsInt() );
    }

    @Test
    void setHereAndReloadNeedGamemaster() throws Exception
    {
        Host host = start( game, "join Bob" );
        host.player( "Bob" ).teleportTo( 20.5, 64, -10.5 );
        // Each ops-only branch is hidden from Bob, so the dispatcher reports an unknown command,
        // and nothing is saved or uncovered.
        for ( String command : List.of( "set 3", "here", "reload" ) )
        {
            List<String> printed = after( host, "/explored " + command );
            assertEquals( 1, printed.size() );
            assertTrue( printed.get( 0 ).startsWith( "[Bob] error: Unknown or incomplete command" ) );
        }
        assertEquals( 1, config( game ).get( "columnWidth" ).getAsInt() );
        assertEquals( "air", block( host, 20, 63, -11 ) );
    }
}
