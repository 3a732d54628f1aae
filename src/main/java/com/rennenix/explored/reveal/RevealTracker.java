package com.rennenix.explored.reveal;

import com.rennenix.explored.config.ExploredConfig;
import com.rennenix.explored.vault.TerrainVault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Brings stored terrain back into the world as players walk over it.
 *
 * <p>Each tick, for every player, a square of
 * {@link com.rennenix.explored.config.ExploredConfig#columnWidth} columns is restored at the
 * player's position and at each block ahead of them up to the look-ahead distance, within a
 * per tick budget of columns.
 */
public final class RevealTracker {

    /** Last position seen per player, used to tell heading from idling. */
    private static final Map<UUID, Vec3> LAST = new HashMap<>();

    private RevealTracker() {
    }

    public static void tick(MinecraftServer server) {
        ExploredConfig config = ExploredConfig.get();
        // While disabled, LAST is not updated, and step assist does not run either.
        if (!config.enabled) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            reveal(player, config);
            StepAssist.tick(player, config);
        }
    }

    /**
     * Brings the columns at and ahead of the player back, up to the per tick budget. What it does
     * not get to this tick it takes on the next.
     */
    public static void reveal(ServerPlayer player, ExploredConfig config) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // A one-element array lets square() spend from a single counter shared by all squares of
        // this player this tick. Only columns actually restored cost budget. With width 5 one
        // square is 25 columns, so a budget of 24 leaves one column for the next tick.
        int[] budget = {Math.max(1, config.columnsPerTick)};
        Vec3 here = player.position();
        // The player's own square is done first, so it is served before any look-ahead square.
        square(level, here.x, here.z, config, budget);

        Vec3 heading = heading(player, here);
        // Whatever is skipped here is still unrevealed and is picked up on a later tick.
        for (int step = 1; step <= config.lookAheadBlocks && budget[0] > 0; step++) {
            square(level,
                    here.x + heading.x * step,
                    here.z + heading.z * step,
                    config, budget);
        }

        // Recorded after heading() has run, so the heading compares this tick with the previous
        // one.
        LAST.put(player.getUUID(), here);
    }

    /**
     * The horizontal direction to reveal in: the way the player moved since the last tick, or,
     * if they have not moved, the way they are looking. Zero when looking straight up or down.
     */
    private static Vec3 heading(ServerPlayer player, Vec3 here) {
        Vec3 last = LAST.get(player.getUUID());
        if (last != null) {
            Vec3 moved = new Vec3(here.x - last.x, 0.0, here.z - last.z);
            // 1.0E-4 squared is 0.01 blocks of horizontal movement; anything less counts as
            // standing still.
            if (moved.lengthSqr() > 1.0E-4) {
                return moved.normalize();
            }
        }

        Vec3 look = player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0.0, look.z);
        // With a zero heading every look-ahead square lands on the player's own square.
        return flat.lengthSqr() < 1.0E-4 ? Vec3.ZERO : flat.normalize();
    }

    /**
     * A width by width square of columns centred on the given position. With a width of 1 this
     * is the single column containing it.
     */
    private static void square(ServerLevel level, double centreX, double centreZ, ExploredConfig config, int[] budget) {
        int width = Math.max(1, config.columnWidth);
        // Start of the square. Width 4 at x 10.3 gives floor(8.8) = 8, so columns 8 to 11. Width 5
        // gives floor(8.3) = 8, so columns 8 to 12.
        int startX = Mth.floor(centreX - (width - 1) / 2.0);
        int startZ = Mth.floor(centreZ - (width - 1) / 2.0);
        for (int x = startX; x < startX + width && budget[0] > 0; x++) {
            for (int z = startZ; z < startZ + width && budget[0] > 0; z++) {
                // Columns outside stored chunks, or already revealed, return false and cost
                // nothing.
                if (TerrainVault.reveal(level, x, z)) {
                    budget[0]--;
                }
            }
        }
    }

    /**
     * Runs where the player arrives: reveals the terrain around them and, if their column has
     * stored blocks, puts them on top of the highest one.
     */
    public static void placeOnArrival(ServerPlayer player, ExploredConfig config) {
        if (!config.enabled) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        int x = Mth.floor(player.getX());
        int z = Mth.floor(player.getZ());
        // Taken from the stored ids, whether or not the column has been revealed already.
        int surface = TerrainVault.storedSurface(level, x, z);

        reveal(player, config);

        // A surface equal to the minimum height is treated as nothing stored. Otherwise the player
        // lands centred on the column, one block above its top.
        if (surface > level.getMinY()) {
            player.teleportTo(x + 0.5, surface + 1, z + 0.5);
        }
    }

    /** Clears a player's last position, so a later return does not inherit stale state. */
    public static void forget(ServerPlayer player) {
        // Nothing else removes entries from LAST.
        LAST.remove(player.getUUID());
    }
}
