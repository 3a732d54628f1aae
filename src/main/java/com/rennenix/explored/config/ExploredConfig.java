package com.rennenix.explored.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rennenix.explored.ExploredMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Tunables for the reveal, persisted to {@code config/explored.json}. Values read from the file
 * are clamped to their allowed ranges and written back.
 */
public final class ExploredConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Filled on first get() and replaced by reload(); a caller still holding the old object keeps
     * the old values.
     */
    private static ExploredConfig instance;

    /** Narrowest the reveal columns may be. */
    public static final int MIN_WIDTH = 1;
    /** Widest the reveal columns may be. */
    public static final int MAX_WIDTH = 50;

    /** Master switch for revealing terrain around players. */
    public boolean enabled = true;

    /**
     * Width, in blocks, of the square of columns brought back around each reveal point.
     *
     * <p>1 restores exactly the column under your feet; larger values restore a wider square.
     */
    public int columnWidth = 1;

    /**
     * How many blocks ahead of you the reveal reaches, along your direction of travel, or along
     * where you are looking while you stand still.
     */
    public int lookAheadBlocks = 1;

    /** The most columns revealed for one player in one server tick; the rest follow on later ticks. */
    public int columnsPerTick = 24;

    /**
     * Give a short hop over a single block you are walking into while on the ground, as long as
     * the two cells above it are clear.
     */
    public boolean smoothSteps = true;

    private ExploredConfig() {
    }

    public static ExploredConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve("explored.json");
    }

    private static ExploredConfig load() {
        Path file = path();
        ExploredConfig config = new ExploredConfig();
        if (Files.exists(file)) {
            try {
                // Gson builds the object through the private constructor, so keys missing from the
                // file keep their field defaults.
                ExploredConfig read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), ExploredConfig.class);
                // Gson returns null for an empty file, and the defaults are kept then.
                if (read != null) {
                    config = read;
                }
            } catch (IOException | RuntimeException ex) {
                ExploredMod.LOGGER.warn("Could not read explored.json, using defaults: {}", ex.toString());
                // The unreadable file is left as it is, so the user's settings can still be mended.
                return config;
            }
        }
        // Clamp before saving so the rewritten file only holds in-range values, e.g. columnWidth 0
        // becomes 1 and 80 becomes 50.
        config.clamp();
        // Writes unless the file could not be read, so a missing file is created with the defaults.
        config.save();
        return config;
    }

    private void clamp() {
        columnWidth = Math.clamp(columnWidth, MIN_WIDTH, MAX_WIDTH);
        // ExploredNet.apply repeats the 0 to 16 look-ahead bound; change both together.
        lookAheadBlocks = Math.clamp(lookAheadBlocks, 0, 16);
        columnsPerTick = Math.clamp(columnsPerTick, 1, 512);
    }

    public void save() {
        try {
            Files.createDirectories(path().getParent());
            Files.writeString(path(), GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ExploredMod.LOGGER.warn("Could not write explored.json: {}", ex.toString());
        }
    }

    /** Re-reads the file, discarding any in memory changes that were not saved. */
    public static void reload() {
        instance = load();
    }
}
