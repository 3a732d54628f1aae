// Stand-in for Minecraft 26.2 (not the game's code): the server's levels, players and world folder.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldPath;
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
    }

    /**
     * Returns the live list, to which levels are added; Minecraft's getAllLevels gives only an
     * Iterable over its levels.
     */
    public List<ServerLevel> getAllLevels() {
        return levels;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.path());
    }

    /** The players online, in the order they joined. */
    public static class PlayerList {
        private final List<ServerPlayer> players = new ArrayList<>();

        public List<ServerPlayer> getPlayers() {
            return players;
        }
    }
}
