// Stand-in for Forge (not its code).
package net.minecraftforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ChunkEvent {
    private ChunkEvent() {
    }

    /** A chunk was loaded into a level. */
    public record Load(ServerLevel getLevel, LevelChunk getChunk) {
        public static final EventBus<Load> BUS = new EventBus<>();
    }
}
