// Stand-in for Minecraft 26.2 (not the game's code): a block with its one state, whose id is its place in Blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_CLIENTS = 2;

    private final BlockState state;

    Block(String name) {
        state = new BlockState(Blocks.BY_ID.size(), name);
        Blocks.BY_ID.add(this);
    }

    public BlockState defaultBlockState() {
        return state;
    }

    public static int getId(BlockState state) {
        return state.id();
    }

    public static BlockState stateById(int id) {
        // An id out of range throws here, while Minecraft's stateById gives air for an unknown id.
        return Blocks.BY_ID.get(id).defaultBlockState();
    }
}
