// Stand-in for Minecraft 26.2 (not the game's code): builders of command nodes.
package net.minecraft.commands;

import com.mojang.brigadier.ArgumentBuilder;
import com.mojang.brigadier.arguments.IntegerArgumentType;

public final class Commands {
    private Commands() {
    }

    public static ArgumentBuilder<CommandSourceStack> literal(String name) {
        return new ArgumentBuilder<>(name, null);
    }

    /**
     * Accepts only integer argument types, while Minecraft's Commands.argument takes any
     * ArgumentType.
     */
    public static ArgumentBuilder<CommandSourceStack> argument(String name, IntegerArgumentType type) {
        return new ArgumentBuilder<>(name, type);
    }
}
