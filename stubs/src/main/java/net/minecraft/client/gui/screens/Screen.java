// Stand-in for Minecraft 26.2 (not the game's code): a screen of buttons and drawn texts.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    /** The widgets, in the order they were added. */
    public final List<Button> renderables = new ArrayList<>();
    protected final Component title;
    protected final Font font = new Font();
    protected Minecraft minecraft;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** Draws the screen's own texts; the host lists the widgets itself. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }
}
