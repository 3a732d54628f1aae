// Stand-in for Minecraft 26.2 (not the game's code): 16x16x16 blocks.
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[16 * 16 * 16];
    private int nonAir;

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    public boolean hasOnlyAir() {
        return nonAir == 0;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states[y << 8 | z << 4 | x];
    }

    /**
     * locked is ignored here; Minecraft's section uses it to guard the section against writes from
     * another thread.
     */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean locked) {
        BlockState old = states[y << 8 | z << 4 | x];
        states[y << 8 | z << 4 | x] = state;
        nonAir += (state.isAir() ? 0 : 1) - (old.isAir() ? 0 : 1);
        return old;
    }
}
