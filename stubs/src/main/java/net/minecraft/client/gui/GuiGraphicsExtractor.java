// Stand-in for Minecraft 26.2 (not the game's code): collects the texts a screen draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();

    public void centeredText(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
    }
}
