/*
 * Starts the host and has players join, walk and respawn, along with ticks and restarts. It then
 * reads overworld blocks and the per-chunk NBT files under world/explored. Chunks must be stored
 * and cleared as they load. Columns near a player are uncovered from the stored copy within a
 * per-tick budget, and revealed flags reach disk on the 600th tick and at stop, per dimension.
 */
package com.rennenix.explored;

import static com.rennenix.explored.TestHost.block;
import static com.rennenix.explored.TestHost.start;
import static com.rennenix.explored.TestHost.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/** J2 to J6 and J15: the vault and the reveal, driven by the host's chunk loads, ticks and player events. */
class TerrainTest
{
    @TempDir
    Path game;

    private Path stored( String dimension, int chunkX, int chunkZ )
    {
        // Overworld chunk -2, 2 maps to world/explored/minecraft_overworld/-2.2.nbt, so there is
        // one file per chunk and dimension.
        return game.resolve( "world/explored/minecraft_" + dimension + "/" + chunkX + "." + chunkZ + ".nbt" );
    }

    private byte[] revealed( String dimension ) throws Exception
    {
        // Reads chunk 0, 0 only. Its revealed array holds one byte per column, which is 1 once
        // that column is uncovered.
        CompoundTag tag = NbtIo.readCompressed( stored( dimension, 0, 0 ), NbtAccounter.unlimitedHeap() );
        // No array yet means no column revealed.
        return tag.getByteArray( "revealed" ).orElse( new byte[16 * 16] );
    }

    @Test
    void chunkLoadStoresTerrainThenClearsIt() throws Exception
    {
        Host host = start( game );
        assertTrue( Files.exists( stored( "overworld", -2, 2 ) ) );
        assertEquals( "air", block( host, 5, 63, 5 ) );
        assertEquals( "air", block( host, -20, -64, 30 ) );
    }

    @Test
    void storedChunkIsNeverStoredAgain() throws Exception
    {
        start( game ).stop();
        // The stand-in generates chunks afresh each start; a stored one keeps them, not cleared again.
        Host again = start( game );
        // Nobody joined, so grass here means that the second start did not clear the chunk it had
        // already stored.
        assertEquals( "grass_block", block( again, 5, 63, 5 ) );
    }

    @Test
    void disabledLeavesChunksAloneAndRevealsNothing() throws Exception
    {
        Host host = start( game, "join Alice" );
        writeConfig( game, "{\"enabled\": false}" );
        host.run( "explored reload" );
        host.run( "walk Alice 40 0" );
        // Once disabled, the path Alice walks stays air. Chunk 4, 0 covers x 64 to 79 and is
        // loaded on the way, yet it is neither stored nor cleared.
        assertEquals( "air", block( host, 20, 63, 0 ) );
        assertFalse( Files.exists( stored( "overworld", 4, 0 ) ) );
        assertEquals( "grass_block", block( host, 70, 63, 0 ) );
    }

    @Test
    void revealReachesAheadTheWayThePlayerMovesOrLooks() throws Exception
    {
        writeConfig( game, "{\"lookAheadBlocks\": 3}" );
        // Standing still, the look-ahead follows the look: south.
        Host host = start( game, "join Alice" );
        // From spawn at z 0, look-ahead 3 uncovers column x 0 up to z 3 and stops before z 4, and
        // width 1 leaves x 1 covered.
        assertEquals( "grass_block", block( host, 0, 63, 3 ) );
        assertEquals( "air", block( host, 0, 63, 4 ) );
        assertEquals( "air", block( host, 1, 63, 0 ) );

        host.run( "walk Alice 2 0" );
        // Moving east turns the reach east, and it ends at x 4.
        assertEquals( "grass_block", block( host, 4, 63, 0 ) );
        assertEquals( "air", block( host, 5, 63, 0 ) );
    }

    @Test
    void revealSpendsTheBudgetAndCarriesTheRestToLaterTicks() throws Exception
    {
        // Width 3 means the nine columns with x and z from -1 to 1. At 4 columns a tick, the
        // counts taken before each tick climb 4, 8, then 9 and stay there.
        writeConfig( game, "{\"columnWidth\": 3, \"lookAheadBlocks\": 0, \"columnsPerTick\": 4}" );
        Host host = start( game, "join Alice" );
        for ( int expected : new int[] { 4, 8, 9, 9 } )
        {
            int revealed = 0;
            for ( int x = -1; x <= 1; x++ )
            {
                for ( int z = -1; z <= 1; z++ )
                {
                    if ( block( host, x, 63, z ).equals( "grass_block" ) ) revealed++;
                }
            }
            assertEquals( expected, revealed );
            host.run( "tick" );
        }
        assertEquals( "air", block( host, 2, 63, 0 ) );
    }

    @Test
    void widestSquareIsRevealedInFull() throws Exception
    {
        // 50 by 50 spans 16 chunks, more than the vault caches; none may lose its revealed flags.
        writeConfig( game, "{\"columnWidth\": 50, \"lookAheadBlocks\": 0, \"columnsPerTick\": 512}" );
        // The 2500 columns need five ticks at 512 each. The square runs from -24 to 25 on each
        // axis, one column more on the positive side.
        Host host = start( game, "join Alice", "tick 10" );
        assertEquals( "grass_block", block( host, -24, 63, -24 ) );
        assertEquals( "grass_block", block( host, 25, 63, 25 ) );
    }

    @Test
    void stepAssistHopsOntoOneBlockSteps() throws Exception
    {
        Host host = start( game, "join Alice", "walk Alice 10 0" );
        assertEquals( List.of( "[Alice] hops 0.42 at 7.5 64.0 0.5" ),
                host.printed.stream().filter( line -> line.contains( "hops" ) ).toList() );

        writeConfig( game, "{\"smoothSteps\": false}" );
        host.run( "explored reload" );
        host.run( "walk Alice 16 0" );
        // printed keeps every earlier line, so a count still at 1 means the walk with smoothSteps
        // off added no hop.
        assertEquals( 1, host.printed.stream().filter( line -> line.contains( "hops" ) ).count() );
    }

    @Test
    void arrivalRevealsAroundAndPlacesOnTheStoredSurface() throws Exception
    {
        Host host = start( game, "join Alice" );
        ServerPlayer alice = host.player( "Alice" );
        assertEquals( "grass_block", block( host, 0, 63, 0 ) );
        // Joining uncovers the spawn column and stands Alice on its centre at y 64, right above
        // the grass at 63.
        assertEquals( "0.5 64.0 0.5", alice.position().toString() );

        alice.teleportTo( 9.2, 80, 3.7 );
        // Respawning from 9.2, 80, 3.7 uncovers column 9, 3 and moves her to its centre just above
        // the stored surface at y 64, not to y 80.
        host.run( "respawn Alice" );
        assertEquals( "grass_block", block( host, 9, 64, 3 ) );
        assertEquals( "9.5 65.0 3.5", alice.position().toString() );
    }

    @Test
    void revealedColumnsStayRevealedAfterFlushAndRestart() throws Exception
    {
        // After 599 ticks, the flag of column 0, 0 is still 0 on disk, and the 600th tick writes
        // it as 1.
        Host host = start( game, "join Alice", "tick 599" );
        assertEquals( 0, revealed( "overworld" )[0] );
        host.run( "tick" );
        assertEquals( 1, revealed( "overworld" )[0] );
        // Column 0, -1 lies in chunk 0, -1, is uncovered here and is only written when stop
        // flushes.
        host.run( "walk Alice 0 -2" );
        host.stop();

        // Mined since: a column flushed at the 600th tick, and one flushed at stop.
        Host again = start( game );
        again.overworld.setBlock( new BlockPos( 0, 63, 0 ), Blocks.AIR.defaultBlockState(), 0 );
        again.overworld.setBlock( new BlockPos( 0, 63, -1 ), Blocks.AIR.defaultBlockState(), 0 );
        // Both columns are flagged as revealed, so walking over them again does not bring the
        // mined blocks back from storage.
        again.run( "join Alice" );
        again.run( "walk Alice 0 -2" );
        assertEquals( "air", block( again, 0, 63, 0 ) );
        assertEquals( "air", block( again, 0, 63, -1 ) );
    }

    @Test
    void eachLevelFlushesOnlyItsOwnChunks() throws Exception
    {
        Host host = start( game );
        ServerLevel nether = host.addLevel( "the_nether" );
        // Nia is put straight into the player list, skipping join, so only the tick uncovers the
        // nether around her column 3, 3.
        ServerPlayer nia = new ServerPlayer( nether, "Nia", 0 );
        nia.teleportTo( 3.5, 64, 3.5 );
        host.server.getPlayerList().getPlayers().add( nia );
        host.run( "tick" );
        host.run( "join Alice" );
        host.stop();

        byte[] overworld = revealed( "overworld" );
        byte[] theNether = revealed( "the_nether" );
        assertEquals( 1, overworld[0] );
        // Index 3 << 4 | 3 is 51, the byte of column 3, 3.
        assertEquals( 0, overworld[3 << 4 | 3] );
        assertEquals( 1, theNether[3 << 4 | 3] );
        assertEquals( 0, theNether[0] );
    }

    @Test
    void leavingForgetsTheLastPosition() throws Exception
    {
        writeConfig( game, "{\"lookAheadBlocks\": 2}" );
        // Leaving must drop the remembered position, so that after the rejoin the look-ahead is
        // aimed by the look again.
        Host host = start( game, "join Alice", "walk Alice 3 0", "leave Alice", "join Alice" );
        // Remembered, the way back from x 2.5 to the spawn would point the look-ahead west.
        assertEquals( "air", block( host, -1, 63, 0 ) );
    }
}
