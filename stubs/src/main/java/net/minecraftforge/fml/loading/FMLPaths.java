// Stand-in for Forge (not its code): the config folder, under the game folder that the host sets.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of(".");

    public Path get() {
        return gameDir.resolve("config");
    }

    public static void setGameDir(Path dir) {
        gameDir = dir;
    }
}
