// Stand-in for Brigadier (not its code): an integer argument within a range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        // A name that was never parsed gives null here, and unboxing it throws
        // NullPointerException. Brigadier throws IllegalArgumentException for an unknown argument.
        return context.getArguments().get(name);
    }

    /** Reads one typed word, refusing anything that is not an integer within the range. */
    public int parse(String word) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(word);
        } catch (NumberFormatException ex) {
            throw new CommandSyntaxException("Invalid integer '" + word + "'");
        }
        if (value < min) {
            throw new CommandSyntaxException("Integer must not be less than " + min + ", found " + value);
        }
        if (value > max) {
            throw new CommandSyntaxException("Integer must not be more than " + max + ", found " + value);
        }
        return value;
    }
}
