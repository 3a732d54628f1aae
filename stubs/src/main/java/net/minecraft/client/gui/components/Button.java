// Stand-in for Minecraft 26.2 (not the game's code): a button; one that is not active ignores presses.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    public boolean active = true;

    private final Component message;
    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(new Button(message, onPress));
    }

    public Component getMessage() {
        return message;
    }

    public void onPress() {
        if (active) {
            onPress.onPress(this);
        }
    }

    public interface OnPress {
        void onPress(Button button);
    }

    /** The host presses buttons by number, so bounds place nothing. */
    public record Builder(Button build) {
        public Builder bounds(int x, int y, int width, int height) {
            return this;
        }
    }
}
