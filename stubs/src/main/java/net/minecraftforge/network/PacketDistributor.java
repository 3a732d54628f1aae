// Stand-in for Forge (not its code): where a packet goes.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static final PacketDistributor SERVER = new PacketDistributor();
    public static final PacketDistributor PLAYER = new PacketDistributor();

    private PacketDistributor() {
    }

    public Target noArg() {
        return new Target(null);
    }

    public Target with(ServerPlayer player) {
        return new Target(player);
    }

    /** A player's client, or the server when player is null. */
    public record Target(ServerPlayer player) {
    }
}
