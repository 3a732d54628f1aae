// Stand-in for Forge (not its code).
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class TickEvent {
    private TickEvent() {
    }

    public static final class ServerTickEvent {
        private ServerTickEvent() {
        }

        /** Posted at the start of every server tick. */
        public record Pre(MinecraftServer server) {
            public static final EventBus<Pre> BUS = new EventBus<>();
        }
    }
}
