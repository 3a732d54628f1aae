// Stand-in for Forge (not its code).
package net.minecraftforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class PlayerEvent {
    private PlayerEvent() {
    }

    public record PlayerLoggedInEvent(ServerPlayer getEntity) {
        public static final EventBus<PlayerLoggedInEvent> BUS = new EventBus<>();
    }

    /**
     * Unlike Forge's event, this one cannot tell whether the player came back from the End.
     */
    public record PlayerRespawnEvent(ServerPlayer getEntity) {
        public static final EventBus<PlayerRespawnEvent> BUS = new EventBus<>();
    }

    public record PlayerLoggedOutEvent(ServerPlayer getEntity) {
        public static final EventBus<PlayerLoggedOutEvent> BUS = new EventBus<>();
    }
}
