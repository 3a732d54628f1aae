// Stand-in for Minecraft 26.2 (not the game's code): a place in the world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String path) {
    public static final LevelResource ROOT = new LevelResource("");
}
