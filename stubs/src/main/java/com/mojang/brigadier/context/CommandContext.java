// Stand-in for Brigadier (not its code): the source of a command and its parsed arguments.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Integer> arguments = new HashMap<>();

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public Map<String, Integer> getArguments() {
        return arguments;
    }
}
