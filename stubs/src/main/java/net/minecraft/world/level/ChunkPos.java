// Stand-in for Minecraft 26.2 (not the game's code).
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
}
