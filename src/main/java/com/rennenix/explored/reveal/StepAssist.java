package com.rennenix.explored.reveal;

import com.rennenix.explored.config.ExploredConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Lets the player walk up a single block without needing to jump.
 *
 * <p>The player must be on the ground, not riding or flying, and moving; the block just ahead at
 * foot level must be solid, and the two cells above it must be air. Then the player is given a
 * jump's worth of upward velocity.
 */
public final class StepAssist {

    /** How far ahead of the player, in blocks, the obstruction is sought. */
    private static final double LOOK = 0.55;

    /** Below this horizontal speed the player counts as standing still. */
    private static final double MOVING = 0.02;

    private StepAssist() {
    }

    public static void tick(ServerPlayer player, ExploredConfig config) {
        if (!config.smoothSteps) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        if (!player.onGround() || player.isPassenger() || player.getAbilities().flying) {
            return;
        }

        Vec3 movement = player.getDeltaMovement();
        Vec3 flat = new Vec3(movement.x, 0.0, movement.z);
        // Squared lengths are compared, so MOVING means 0.02 blocks per tick of horizontal speed.
        if (flat.lengthSqr() < MOVING * MOVING) {
            return;
        }

        // The probe sits 0.55 blocks from the player's centre, along the direction of movement.
        Vec3 ahead = player.position().add(flat.normalize().scale(LOOK));
        int x = Mth.floor(ahead.x);
        int z = Mth.floor(ahead.z);
        // The 0.05 lifts a player sitting a hair below a block top into that block's layer, e.g. y
        // 63.97 gives 64, not 63.
        int feet = Mth.floor(player.getY() + 0.05);

        BlockPos front = new BlockPos(x, feet, z);
        // Any non-air state counts as the obstruction, including ones without collision.
        if (level.getBlockState(front).isAir()) {
            return;
        }
        if (!level.getBlockState(front.above()).isAir() || !level.getBlockState(front.above(2)).isAir()) {
            return;
        }

        // 0.42 is the stock jump velocity. Horizontal movement is left alone.
        player.setDeltaMovement(movement.x, 0.42, movement.z);
        // Marks the player so the server sends the new velocity to the client; without it the
        // client would not see the hop.
        player.hurtMarked = true;
    }
}
