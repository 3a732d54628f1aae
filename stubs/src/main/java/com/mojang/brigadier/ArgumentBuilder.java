// Stand-in for Brigadier (not its code): one node of a command tree, a literal or an integer argument.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ArgumentBuilder<S> {
    private final String name;
    /** Null for a literal. */
    private final IntegerArgumentType type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    Command<S> command;

    public ArgumentBuilder(String name, IntegerArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    /** The child that takes this word; a branch the source does not meet the requirement of is hidden. */
    ArgumentBuilder<S> child(String word, CommandContext<S> context) throws CommandSyntaxException {
        for (ArgumentBuilder<S> child : children) {
            if (!child.requirement.test(context.getSource())) {
                continue;
            }
            // An integer child takes the word as soon as it is reached in this stub, so a later
            // literal is never tried and a non-integer word throws. Brigadier prefers a matching
            // literal over argument nodes.
            if (child.type != null) {
                context.getArguments().put(child.name, child.type.parse(word));
                return child;
            }
            if (child.name.equals(word)) {
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command, at '" + word + "'");
    }
}
