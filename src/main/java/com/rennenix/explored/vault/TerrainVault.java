package com.rennenix.explored.vault;

import com.rennenix.explored.ExploredMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Stored terrain, kept in the world save until it is walked over.
 *
 * <p>A chunk's blocks are written as compressed NBT under {@code explored/<dimension>} in the
 * world folder, and only after that write succeeds is the chunk cleared. Columns are later put
 * back one at a time, and each chunk's file records which of its columns have been revealed.
 *
 * <p>A small LRU cache holds recently read chunks so that walking does not read the disk on
 * every column.
 */
public final class TerrainVault {

    private static final int CACHE_SIZE = 8;

    /**
     * Stored chunk tags, keyed by dimension and chunk, in LRU order. An entry still waiting for
     * flush() is kept, so its revealed flags are not lost.
     */
    private static final Map<String, CompoundTag> CACHE = new LinkedHashMap<>(CACHE_SIZE + 1, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CompoundTag> eldest) {
            return size() > CACHE_SIZE && !DIRTY.contains(eldest.getKey());
        }
    };

    /** Cache entries that changed and must be written back to disk. */
    private static final Set<String> DIRTY = new HashSet<>();

    private TerrainVault() {
    }

    /** One directory per dimension. */
    private static Path folder(ServerLevel level) {
        // e.g. minecraft:the_nether becomes the folder minecraft_the_nether.
        String dimension = level.dimension().identifier().toString().replace(':', '_').replace('/', '_');
        return level.getServer().getWorldPath(LevelResource.ROOT).resolve("explored").resolve(dimension);
    }

    private static Path file(ServerLevel level, int chunkX, int chunkZ) {
        // e.g. chunk -3, 7 is stored as -3.7.nbt.
        return folder(level).resolve(chunkX + "." + chunkZ + ".nbt");
    }

    private static String key(ServerLevel level, int chunkX, int chunkZ) {
        // e.g. minecraft:overworld:-3:7. flush() takes the chunk coordinates from the last two
        // fields.
        return level.dimension().identifier() + ":" + chunkX + ":" + chunkZ;
    }

    /** Whether this chunk already lives in the vault. A stored chunk is never stored again. */
    public static boolean stored(ServerLevel level, int chunkX, int chunkZ) {
        // The file's existence is the only marker, so a chunk stored with no blocks still counts.
        return Files.exists(file(level, chunkX, chunkZ));
    }

    /** Writes the chunk's blocks to disk, then empties it. If the write fails the chunk is left alone. */
    public static void storeAndClear(ServerLevel level, LevelChunk chunk) {
        int chunkX = chunk.getPos().x();
        int chunkZ = chunk.getPos().z();
        if (stored(level, chunkX, chunkZ)) {
            // Already stored; storing again would overwrite it with the cleared chunk.
            return;
        }

        CompoundTag tag = new CompoundTag();
        // Section index i in the file maps to section Y min_section + i when restored.
        tag.putInt("min_section", level.getMinSectionY());

        LevelChunkSection[] sections = chunk.getSections();
        boolean anything = false;
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection section = sections[i];
            // Sections left out are read back as holding nothing.
            if (section == null || section.hasOnlyAir()) {
                continue;
            }
            // One block state id per cell, 0 for air.
            int[] ids = new int[16 * 16 * 16];
            boolean solid = false;
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        BlockState state = section.getBlockState(x, y, z);
                        if (!state.isAir()) {
                            // Global state ids, so they only mean the same blocks under the same
                            // block registry.
                            ids[at(x, y, z)] = Block.getId(state);
                            solid = true;
                        }
                    }
                }
            }
            // A section whose states are all air-like writes no array.
            if (solid) {
                tag.putIntArray("s" + i, ids);
                anything = true;
            }
        }

        // The file is written even when nothing was found, so the chunk is marked stored and never
        // scanned again.
        try {
            Files.createDirectories(folder(level));
            NbtIo.writeCompressed(tag, file(level, chunkX, chunkZ));
        } catch (IOException ex) {
            ExploredMod.LOGGER.error("Could not store chunk {} {}, leaving it alone", chunkX, chunkZ, ex);
            // No file exists after a failed write, so a later call tries the whole chunk again.
            return;
        }

        if (anything) {
            // Cleared only after the write succeeded, so stored data always exists for the blocks
            // removed.
            clear(chunk);
        }
    }

    private static void clear(LevelChunk chunk) {
        BlockState air = Blocks.AIR.defaultBlockState();
        for (LevelChunkSection section : chunk.getSections()) {
            if (section == null || section.hasOnlyAir()) {
                continue;
            }
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        if (!section.getBlockState(x, y, z).isAir()) {
                            section.setBlockState(x, y, z, air, false);
                        }
                    }
                }
            }
        }
        // Block entities are not stored; restored blocks come back without them.
        chunk.getBlockEntities().clear();
        // Makes the game's own chunk saving write out the emptied chunk.
        chunk.markUnsaved();
    }

    /**
     * Puts one column's stored blocks back into the world, once per column.
     *
     * @return whether the column was restored now
     */
    public static boolean reveal(ServerLevel level, int x, int z) {
        // An arithmetic shift floors, e.g. x = -3 gives chunk -1.
        int chunkX = x >> 4;
        int chunkZ = z >> 4;

        CompoundTag tag = read(level, chunkX, chunkZ);
        if (tag == null) {
            return false;
        }

        // A missing or wrongly sized array starts over with every column unrevealed.
        byte[] revealed = tag.getByteArray("revealed").orElse(null);
        if (revealed == null || revealed.length != 16 * 16) {
            revealed = new byte[16 * 16];
        }

        // e.g. x = -3, z = 7 gives 13 << 4 | 7 = 215; the & 15 keeps negative coordinates in
        // 0..15.
        int column = (x & 15) << 4 | (z & 15);
        if (revealed[column] != 0) {
            // Already walked over; the world now holds its contents.
            return false;
        }

        // The flag is set after the blocks are placed, and it lives only in the cached tag until
        // flush() writes it.
        restoreColumn(level, tag, x, z);
        revealed[column] = 1;
        // Put back because the array may have been newly created above.
        tag.putByteArray("revealed", revealed);
        DIRTY.add(key(level, chunkX, chunkZ));
        return true;
    }

    /**
     * Copies one column out of the stored tag and into the world, notifying clients of each block.
     *
     * @return how many blocks were placed
     */
    private static int restoreColumn(ServerLevel level, CompoundTag tag, int x, int z) {
        // Files without min_section fall back to the level's current bottom section.
        int minSection = tag.getIntOr("min_section", level.getMinSectionY());
        int placed = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Only sections 0 to 63 are read, i.e. at most 1024 blocks of height.
        for (int i = 0; i < 64; i++) {
            int[] ids = tag.getIntArray("s" + i).orElse(null);
            if (ids == null) {
                continue;
            }
            int sectionY = minSection + i;
            for (int y = 0; y < 16; y++) {
                int id = ids[at(x & 15, y, z & 15)];
                if (id == 0) {
                    continue;
                }
                BlockState state = Block.stateById(id);
                if (state.isAir()) {
                    continue;
                }
                pos.set(x, (sectionY << 4) + y, z);
                // UPDATE_CLIENTS only: clients are told about the block, but neighbours get no
                // update.
                level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                placed++;
            }
        }
        return placed;
    }

    private static CompoundTag read(ServerLevel level, int chunkX, int chunkZ) {
        String key = key(level, chunkX, chunkZ);
        // A hit returns the shared tag, so changes made by reveal() go straight into the cache.
        CompoundTag cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        Path path = file(level, chunkX, chunkZ);
        if (!Files.exists(path)) {
            return null;
        }
        try {
            CompoundTag tag = NbtIo.readCompressed(path, NbtAccounter.unlimitedHeap());
            CACHE.put(key, tag);
            return tag;
        } catch (IOException ex) {
            // An unreadable chunk is treated as not stored.
            ExploredMod.LOGGER.error("Could not read stored chunk {} {}", chunkX, chunkZ, ex);
            // Nothing is cached on failure, so the next call tries the disk again.
            return null;
        }
    }

    /**
     * Highest stored block in a column, or the level's minimum height if there is none.
     */
    public static int storedSurface(ServerLevel level, int x, int z) {
        CompoundTag tag = read(level, x >> 4, z >> 4);
        if (tag == null) {
            return level.getMinY();
        }
        int minSection = tag.getIntOr("min_section", level.getMinSectionY());
        // Starts at the minimum height, so that value means either nothing stored or a lone block
        // at the very bottom.
        int highest = level.getMinY();
        for (int i = 0; i < 64; i++) {
            int[] ids = tag.getIntArray("s" + i).orElse(null);
            if (ids == null) {
                continue;
            }
            int sectionY = minSection + i;
            for (int y = 0; y < 16; y++) {
                if (ids[at(x & 15, y, z & 15)] != 0) {
                    highest = Math.max(highest, (sectionY << 4) + y);
                }
            }
        }
        return highest;
    }

    private static int at(int x, int y, int z) {
        // Cell index y << 8 | z << 4 | x, e.g. x 2, y 1, z 3 gives 256 + 48 + 2 = 306, within the
        // 4096-cell array.
        return y << 8 | z << 4 | x;
    }

    /**
     * Writes this level's changed chunks back to its own folder; other levels' chunks stay dirty
     * for their own level's flush. Cheap when nothing has been walked over.
     */
    public static void flush(ServerLevel level) {
        if (DIRTY.isEmpty()) {
            return;
        }
        // Iterates over a copy because DIRTY is modified inside the loop.
        for (String key : Set.copyOf(DIRTY)) {
            if (!key.startsWith(level.dimension().identifier() + ":")) {
                continue;
            }
            CompoundTag tag = CACHE.get(key);
            if (tag == null) {
                // A key no longer in the cache is dropped without a write.
                DIRTY.remove(key);
                continue;
            }
            // The key is dimension, then chunk coords; the dimension itself contains ':',
            // so the coords are taken from the right.
            String[] parts = key.split(":");
            try {
                int chunkX = Integer.parseInt(parts[parts.length - 2]);
                int chunkZ = Integer.parseInt(parts[parts.length - 1]);
                NbtIo.writeCompressed(tag, file(level, chunkX, chunkZ));
                DIRTY.remove(key);
            } catch (IOException | RuntimeException ex) {
                ExploredMod.LOGGER.error("Could not write back {}", key, ex);
                DIRTY.remove(key);
            }
        }
    }

    /** Forgets everything held in memory, without touching disk. */
    public static void clearCache() {
        // Changes not yet flushed are discarded; call flush() first to keep them.
        CACHE.clear();
        DIRTY.clear();
    }
}
