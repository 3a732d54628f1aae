// Stand-in for Minecraft 26.2 (not the game's code): the chat colours the mod names.
package net.minecraft;

public enum ChatFormatting {
    AQUA, GREEN, RED, GRAY, DARK_GRAY
}
