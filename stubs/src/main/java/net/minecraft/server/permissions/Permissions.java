// Stand-in for Minecraft 26.2 (not the game's code): a permission level, 4 for an operator, 0 for others.
package net.minecraft.server.permissions;

public record Permissions(int level) {
    public static final int COMMANDS_GAMEMASTER = 2;

    public boolean hasPermission(int needed) {
        return level >= needed;
    }
}
