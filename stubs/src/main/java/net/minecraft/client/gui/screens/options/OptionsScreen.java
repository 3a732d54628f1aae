// Stand-in for Minecraft 26.2 (not the game's code): the Options screen, with none of the game's options.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    /**
     * The game's constructor takes the previous screen and the options, but this one takes
     * nothing.
     */
    public OptionsScreen() {
        super(Component.translatable("options.title"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.centeredText(font, title, width / 2, 15, 0xFFFFFFFF);
    }
}
