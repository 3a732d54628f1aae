// Stand-in for Minecraft 26.2 (not the game's code): the host draws no glyphs.
package net.minecraft.client.gui;

public class Font {
}
