// Stand-in for Minecraft 26.2 (not the game's code): who typed a command, a player or the console.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import standin.Host;

public class CommandSourceStack {
    private final MinecraftServer server;
    /** Null at the console. */
    private final ServerPlayer player;

    /**
     * This stub holds only the server and an optional player, whereas the game's source also
     * carries a position, level, name and more.
     */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** Prints the feedback to whoever typed the command; the stand-in has no other operators to tell. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        Host.print(Host.who(player) + " " + message.get().getString());
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** The console has every permission. */
    public Permissions permissions() {
        return player == null ? new Permissions(4) : player.permissions();
    }
}
