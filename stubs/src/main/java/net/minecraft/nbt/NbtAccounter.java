// Stand-in for Minecraft 26.2 (not the game's code): a read without a size limit sets no limit.
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {
    }

    /**
     * This accounter holds no state and readCompressed ignores it, unlike Minecraft's, which
     * counts the bytes read and the nesting depth.
     */
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
