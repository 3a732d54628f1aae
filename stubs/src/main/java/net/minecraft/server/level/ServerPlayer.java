// Stand-in for Minecraft 26.2 (not the game's code): a player.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import standin.Host;

public class ServerPlayer {
    /** Set when the velocity changed on the server and must be sent to the client. */
    public boolean hurtMarked;

    private final String name;
    private final UUID uuid;
    private final Permissions permissions;
    private final ServerLevel level;
    private final Abilities abilities = new Abilities();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        this.level = level;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions = new Permissions(permissionLevel);
    }

    public String name() {
        return name;
    }

    public ServerLevel level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public UUID getUUID() {
        return uuid;
    }

    /** The stand-in's players always look south. */
    public Vec3 getLookAngle() {
        return new Vec3(0, 0, 1);
    }

    public void teleportTo(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** Whether the block under the player's feet is solid. */
    public boolean onGround() {
        return !level.getBlockState(new BlockPos(Mth.floor(getX()), Mth.floor(getY() - 0.01), Mth.floor(getZ()))).isAir();
    }

    /** The stand-in has no vehicles. */
    public boolean isPassenger() {
        return false;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public Permissions permissions() {
        return permissions;
    }

    /**
     * overlay is ignored here; Minecraft shows an overlay message above the hotbar instead of in
     * chat.
     */
    public void sendSystemMessage(Component message, boolean overlay) {
        Host.print("[" + name + "] message: " + message.getString());
    }

    public static class Abilities {
        public boolean flying;
    }
}
