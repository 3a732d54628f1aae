// Stand-in for Minecraft 26.2 (not the game's code): the client, with a 427 by 240 window (GUI scale).
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;

public class Minecraft {
    /** The open screen, or null. */
    public Screen screen;

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 427, 240);
            ScreenEvent.Init.Post.BUS.post(new ScreenEvent.Init.Post(screen));
        }
    }
}
