// Stand-in for Minecraft 26.2 (not the game's code).
package net.minecraft.world.level.block.state;

public record BlockState(int id, String name) {
    public boolean isAir() {
        return id == 0;
    }
}
