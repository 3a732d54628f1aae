// Stand-in for Minecraft 26.2 (not the game's code).
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }
}
