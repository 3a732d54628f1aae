// Stand-in for Minecraft 26.2 (not the game's code): a column of sections, bottom first.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public class LevelChunk {
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    /** The stand-in has no block entities; the map stays empty. */
    private final Map<BlockPos, Object> blockEntities = new HashMap<>();

    public LevelChunk(ChunkPos pos, int sectionCount) {
        this.pos = pos;
        sections = new LevelChunkSection[sectionCount];
        for (int i = 0; i < sectionCount; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    public ChunkPos getPos() {
        return pos;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public Map<BlockPos, Object> getBlockEntities() {
        return blockEntities;
    }

    /** The stand-in saves no chunks: each start generates them afresh. */
    public void markUnsaved() {
    }
}
