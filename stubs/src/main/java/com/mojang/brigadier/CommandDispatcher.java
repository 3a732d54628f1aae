// Stand-in for Brigadier (not its code): written from the mod's calls alone.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Holds the registered command trees and runs typed lines through them. */
public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Parses a typed line word by word and runs the command of the node it ends on. */
    public int execute(String line, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = root;
        for (String word : line.trim().split("\\s+")) {
            node = node.child(word, context);
        }
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        }
        return node.command.run(context);
    }
}
