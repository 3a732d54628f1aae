/*
 * Sets up the server side of Explored and routes game events to the vault, reveal and network
 * code. The constructor obtains the config, registers networking, then attaches one static handler
 * to each Forge event bus. Chunk loads in server levels go to TerrainVault while the config is
 * enabled. Every server tick advances RevealTracker and, on a shared counter, periodically flushes
 * each level's vault. Joining, respawning and leaving players are passed to RevealTracker, and
 * server shutdown flushes all levels before clearing the vault cache.
 */
package com.rennenix.explored;

import com.rennenix.explored.command.ExploredCommands;
import com.rennenix.explored.config.ExploredConfig;
import com.rennenix.explored.net.ExploredNet;
import com.rennenix.explored.reveal.RevealTracker;
import com.rennenix.explored.vault.TerrainVault;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Explored: uncovers the ground around players.
 *
 * <p>When a chunk loads, its terrain is stored in a vault and cleared from the
 * level; it is put back where players go.
 */
@Mod( ExploredMod.MOD_ID )
public class ExploredMod
{
    public static final String MOD_ID = "explored";
    public static final Logger LOGGER = LoggerFactory.getLogger( "Explored" );

    /** How often, in server ticks, vaults are flushed while a server runs. */
    private static final int FLUSH_INTERVAL = 600;

    /**
     * Counts ticks since the last periodic flush, shared across all levels; onStopping does not
     * reset it, so it carries over to a later server in the same process.
     */
    private static int ticks;

    /**
     * Builds an Identifier in this mod's namespace, so id("sync") gives explored:sync.
     */
    public static Identifier id( String path )
    {
        return Identifier.fromNamespaceAndPath( MOD_ID, path );
    }

    public ExploredMod( FMLJavaModLoadingContext context )
    {
        // The result is discarded; the call only makes sure the config is obtained before any
        // listener below can run.
        ExploredConfig.get();

        // Networking is registered before the listeners, since onJoin and the commands send
        // through ExploredNet.
        ExploredNet.register();

        ChunkEvent.Load.BUS.addListener( ExploredMod::onChunkLoad );
        TickEvent.ServerTickEvent.Pre.BUS.addListener( ExploredMod::onServerTick );
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener( ExploredMod::onJoin );
        PlayerEvent.PlayerRespawnEvent.BUS.addListener( ExploredMod::onRespawn );
        PlayerEvent.PlayerLoggedOutEvent.BUS.addListener( ExploredMod::onLeave );
        RegisterCommandsEvent.BUS.addListener( ExploredMod::onCommands );
        ServerStoppingEvent.BUS.addListener( ExploredMod::onStopping );

        LOGGER.info( "Explored loaded (Minecraft 26.2 / Forge)." );
    }

    /** A chunk loads: store its terrain and clear it from the level. */
    private static void onChunkLoad( ChunkEvent.Load event )
    {
        // The flag is read on every load, so changing it affects only chunks loaded afterwards;
        // chunks loaded while it is off are left as they are.
        if ( !ExploredConfig.get().enabled ) return;
        // Only server levels with a full LevelChunk are handled; client-side loads and other chunk
        // types pass through untouched.
        if ( event.getLevel() instanceof ServerLevel level
                && event.getChunk() instanceof LevelChunk chunk )
        {
            TerrainVault.storeAndClear( level, chunk );
        }
    }

    private static void onServerTick( TickEvent.ServerTickEvent.Pre event )
    {
        // Runs on every tick, before the flush check.
        RevealTracker.tick( event.server() );

        // Pre-increment, so the 600th tick since the last reset triggers the flush and sets the
        // counter back to 0; at 20 ticks a second that is every 30 seconds.
        if ( ++ticks >= FLUSH_INTERVAL )
        {
            ticks = 0;
            for ( ServerLevel level : event.server().getAllLevels() )
            {
                TerrainVault.flush( level );
            }
        }
    }

    private static void onJoin( PlayerEvent.PlayerLoggedInEvent event )
    {
        if ( event.getEntity() instanceof ServerPlayer player )
        {
            // Join and respawn both place the player; only join also sends the settings, so the
            // client's values replace its defaults.
            RevealTracker.placeOnArrival( player, ExploredConfig.get() );
            ExploredNet.sendTo( player );
        }
    }

    private static void onRespawn( PlayerEvent.PlayerRespawnEvent event )
    {
        if ( event.getEntity() instanceof ServerPlayer player )
        {
            RevealTracker.placeOnArrival( player, ExploredConfig.get() );
        }
    }

    private static void onLeave( PlayerEvent.PlayerLoggedOutEvent event )
    {
        if ( event.getEntity() instanceof ServerPlayer player )
        {
            // Drops this player from RevealTracker when they log out.
            RevealTracker.forget( player );
        }
    }

    private static void onCommands( RegisterCommandsEvent event )
    {
        ExploredCommands.register( event.getDispatcher() );
    }

    private static void onStopping( ServerStoppingEvent event )
    {
        // Each level is flushed in turn, and the shared cache is cleared once after the loop, so
        // no level is flushed after the cache is gone.
        for ( ServerLevel level : event.getServer().getAllLevels() )
        {
            TerrainVault.flush( level );
        }
        TerrainVault.clearCache();
    }
}
