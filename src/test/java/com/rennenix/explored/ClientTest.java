/*
 * Runs the host through joins, chat commands, the Options screen and numbered button clicks, then
 * checks the printed lines and the saved config/explored.json. A click on the Explored screen
 * sends ChangeSettingsPayload to the server. The server checks op, clamps, saves and answers every
 * player with SettingsPayload. The last test checks that both codecs read back what they wrote.
 */
package com.rennenix.explored;

import static com.rennenix.explored.TestHost.after;
import static com.rennenix.explored.TestHost.config;
import static com.rennenix.explored.TestHost.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rennenix.explored.net.ChangeSettingsPayload;
import com.rennenix.explored.net.SettingsPayload;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/** J7 and J12 to J14: the settings channel and the client's screens, played as the last player to join. */
class ClientTest
{
    @TempDir
    Path game;

    /** The last screen printed after these lines ran: its widgets, then its texts. */
    private static List<String> screen( Host host, String... lines )
    {
        // Walks back from the last printed line to the nearest screen header. Output ending
        // screen: OptionsScreen, 0: Explored, text: Options gives those three lines. Output with
        // no header drives from below 0, and get throws.
        List<String> printed = after( host, lines );
        int from = printed.size() - 1;
        while ( !printed.get( from ).startsWith( "screen:" ) ) from--;
        return printed.subList( from, printed.size() );
    }

    @Test
    void settingsReachTheClientOnJoinAndOnChange() throws Exception
    {
        // The client's own look-ahead is 2 until the server's 1 arrives.
        Host host = start( game, "join Alice op" );
        // Button 0 of the Options screen opens the Explored screen, and showing 1 there proves
        // that the server's settings reached the client at join.
        assertTrue( screen( host, "options", "click 0" ).contains( "  text: Looking ahead: 1 blocks" ) );
        assertTrue( screen( host, "/explored set 6 4", "options", "click 0" ).containsAll(
                List.of( "  text: Uncovered square: 6 x 6", "  text: Looking ahead: 4 blocks" ) ) );
    }

    @Test
    void optionsScreenAloneGetsTheExploredButton() throws Exception
    {
        Host host = start( game, "join Alice" );
        assertEquals( List.of( "screen: OptionsScreen", "  0: Explored", "  text: Options" ), screen( host, "options" ) );
        assertFalse( screen( host, "click 0" ).contains( "  0: Explored" ) );
    }

    @Test
    void settingsScreenStepsWithinTheLimitsAndSendsEachChange() throws Exception
    {
        Host host = start( game, "join Alice op", "options" );
        // At width 1 and look-ahead 1, only the width minus sits at its floor. The buttons run
        // width minus, width plus, look-ahead minus, look-ahead plus.
        assertTrue( screen( host, "click 0" ).containsAll( List.of( "  0: - (inactive)", "  1: +", "  2: -", "  3: +" ) ) );
        // Lowering the look-ahead from 1 to 0 prints the request to the server before anything
        // else.
        List<String> lower = after( host, "click 2" );
        assertEquals( "[Alice] packet to the server on explored:settings: ChangeSettingsPayload[columnWidth=1, lookAheadBlocks=0]",
                lower.get( 0 ) );
        // The look-ahead floor is 0, one below the width floor of 1.
        assertTrue( lower.containsAll( List.of( "  2: - (inactive)", "  text: Looking ahead: 0 blocks" ) ) );

        // At the ceilings 50 and 16, both plus buttons turn inactive while both minus buttons stay
        // active.
        assertTrue( screen( host, "/explored set 50 16", "options", "click 0" ).containsAll(
                List.of( "  0: -", "  1: + (inactive)", "  2: -", "  3: + (inactive)", "  text: Uncovered square: 50 x 50" ) ) );
        assertEquals( "screen: OptionsScreen", screen( host, "click 4" ).get( 0 ) );
    }

    @Test
    void serverTakesRequestsFromGamemastersOnly() throws Exception
    {
        Host host = start( game, "join Bob", "join Alice op", "options", "click 0" );
        // Button 1 raises the width from 1 to 2, and the server then sends the new settings to
        // every player in join order, Bob first.
        assertEquals( List.of(
                "[Alice] packet to the server on explored:settings: ChangeSettingsPayload[columnWidth=2, lookAheadBlocks=1]",
                "[Bob] packet on explored:settings: SettingsPayload[columnWidth=2, lookAheadBlocks=1]",
                "[Alice] packet on explored:settings: SettingsPayload[columnWidth=2, lookAheadBlocks=1]" ),
                after( host, "click 1" ).subList( 0, 3 ) );
        assertEquals( 2, config( game ).get( "columnWidth" ).getAsInt() );

        // A client that sends values out of range has them clamped.
        host.mod.getClass().getClassLoader().loadClass( "com.rennenix.explored.net.ExploredNet" )
                .getMethod( "request", int.class, int.class ).invoke( null, 99, 40 );
        // request was invoked reflectively as a static method, with 99 as width and 40 as
        // look-ahead. They are clamped to 50 and 16, and both are saved.
        assertEquals( 50, config( game ).get( "columnWidth" ).getAsInt() );
        assertEquals( 16, config( game ).get( "lookAheadBlocks" ).getAsInt() );

        // With Alice gone, Bob is the last player and gets the clicks.
        host.run( "leave Alice" );
        screen( host, "options", "click 0" );
        // Bob, who is no op, asks for look-ahead 15. The server refuses, tells him why and resends
        // the unchanged 50 and 16, so his screen returns to them.
        assertEquals( List.of(
                "[Bob] packet to the server on explored:settings: ChangeSettingsPayload[columnWidth=50, lookAheadBlocks=15]",
                "[Bob] message: You are not allowed to change the Explored settings.",
                "[Bob] packet on explored:settings: SettingsPayload[columnWidth=50, lookAheadBlocks=16]" ),
                after( host, "click 2" ).subList( 0, 3 ) );
        assertEquals( 16, config( game ).get( "lookAheadBlocks" ).getAsInt() );
    }

    @Test
    void payloadCodecsReadBackWhatTheyWroteWidthFirst()
    {
        // Both payloads share one buffer, so each codec must read exactly the bytes it wrote, or
        // the second decode would start in the wrong place.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        SettingsPayload.STREAM_CODEC.encode( buf, new SettingsPayload( 300, 7 ) );
        ChangeSettingsPayload.STREAM_CODEC.encode( buf, new ChangeSettingsPayload( 5, 16 ) );
        assertEquals( new SettingsPayload( 300, 7 ), SettingsPayload.STREAM_CODEC.decode( buf ) );
        assertEquals( new ChangeSettingsPayload( 5, 16 ), ChangeSettingsPayload.STREAM_CODEC.decode( buf ) );

        // Read raw, the first value back is the width 9, as a VarInt, not the look-ahead 2.
        SettingsPayload.STREAM_CODEC.encode( buf, new SettingsPayload( 9, 2 ) );
        assertEquals( 9, buf.readVarInt() );
    }
}
