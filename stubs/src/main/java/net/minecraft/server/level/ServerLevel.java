// Stand-in for Minecraft 26.2 (not the game's code): a level from Y -64, 384 high, of flat generated chunks.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerLevel {
    private static final int MIN_SECTION = -4;
    private static final int SECTIONS = 24;

    private final MinecraftServer server;
    private final Dimension dimension;
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();

    public ServerLevel(MinecraftServer server, Identifier dimension) {
        this.server = server;
        this.dimension = new Dimension(dimension);
    }

    public record Dimension(Identifier identifier) {
    }

    public Dimension dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public int getMinY() {
        return MIN_SECTION << 4;
    }

    public int getMinSectionY() {
        return MIN_SECTION;
    }

    public int getMaxY() {
        return ((MIN_SECTION + SECTIONS) << 4) - 1;
    }

    /** Air outside the loaded chunks and the height. */
    public BlockState getBlockState(BlockPos pos) {
        // Minecraft's getBlockState loads an unloaded chunk instead of giving air, and gives void
        // air above or below the height.
        LevelChunkSection section = section(pos);
        return section == null ? Blocks.AIR.defaultBlockState()
                : section.getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    /**
     * flags is ignored, so no neighbour updates or client sync happen; true comes back even when
     * the state is unchanged, and an unloaded chunk gives false; Minecraft loads that chunk and
     * gives false for an unchanged state.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        LevelChunkSection section = section(pos);
        if (section == null) {
            return false;
        }
        section.setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state, false);
        return true;
    }

    private LevelChunkSection section(BlockPos pos) {
        LevelChunk chunk = chunks.get(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4));
        int index = (pos.getY() >> 4) - MIN_SECTION;
        return chunk == null || index < 0 || index >= SECTIONS ? null : chunk.getSections()[index];
    }

    /**
     * Loads a chunk: the first time, generates it (bedrock at -64, stone to 59, dirt 60 to 62, grass
     * at 63, and at 64 too in the east half of the chunk) and posts ChunkEvent.Load.
     */
    public void load(int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        if (chunks.containsKey(pos)) {
            return;
        }
        LevelChunk chunk = new LevelChunk(pos, SECTIONS);
        chunks.put(pos, chunk);
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = getMinY(); y <= (x >= 8 ? 64 : 63); y++) {
                    setBlock(new BlockPos(chunkX * 16 + x, y, chunkZ * 16 + z), (y == getMinY() ? Blocks.BEDROCK
                            : y < 60 ? Blocks.STONE : y < 63 ? Blocks.DIRT : Blocks.GRASS_BLOCK).defaultBlockState(), 0);
                }
            }
        }
        ChunkEvent.Load.BUS.post(new ChunkEvent.Load(this, chunk));
    }
}
