// Stand-in for Minecraft 26.2 (not the game's code): the blocks of the stand-in's flat terrain; air is id 0.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

public final class Blocks {
    static final List<Block> BY_ID = new ArrayList<>();

    public static final Block AIR = new Block("air");
    public static final Block BEDROCK = new Block("bedrock");
    public static final Block STONE = new Block("stone");
    public static final Block DIRT = new Block("dirt");
    public static final Block GRASS_BLOCK = new Block("grass_block");

    private Blocks() {
    }
}
