// Stand-in for Brigadier (not its code): a command error, shown to whoever typed the command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
