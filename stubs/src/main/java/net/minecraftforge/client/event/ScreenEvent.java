// Stand-in for Forge (not its code).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ScreenEvent {
    private ScreenEvent() {
    }

    public static final class Init {
        private Init() {
        }

        /** Posted after a screen's own init has added its widgets. */
        public record Post(Screen getScreen) {
            public static final EventBus<Post> BUS = new EventBus<>();

            public void addListener(Button widget) {
                getScreen.renderables.add(widget);
            }
        }
    }
}
