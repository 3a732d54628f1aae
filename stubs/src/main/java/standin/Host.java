// Stand-in host (not the game's code): a short launcher that plays Minecraft 26.2 and Forge for the
// mod, server and client in one process, driven by lines on standard input (see the README).
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Host {
    private static Host current;

    public final MinecraftServer server;
    public final ServerLevel overworld;
    public final Minecraft client = new Minecraft();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Every line printed, in order. */
    public final List<String> printed = new ArrayList<>();
    /** The constructed @Mod object, from its own class loader. */
    public Object mod;

    /** Loads the mod from its jar (or classes folder) and starts the server in gameDir/world. */
    public Host(Path modJar, Path gameDir) throws Exception {
        current = this;
        EventBus.clearAll();
        FMLPaths.setGameDir(gameDir);
        // Child first, so that each start has the mod's classes afresh, as a new game would.
        URLClassLoader loader = new URLClassLoader(new URL[] {modJar.toUri().toURL()}, Host.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> type = findLoadedClass(name);
                    try {
                        return type != null ? type : findClass(name);
                    } catch (ClassNotFoundException ex) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        Thread.currentThread().setContextClassLoader(loader);
        String modId;
        try (InputStream toml = loader.findResource("META-INF/mods.toml").openStream()) {
            // Only the first modId in mods.toml is used, and it is found by pattern rather than by
            // parsing the TOML. A jar that declares several mods therefore gets only its first one
            // constructed and subscribed, whereas Forge itself loads every [[mods]] entry.
            Matcher match = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.readAllBytes(), StandardCharsets.UTF_8));
            modId = match.find() ? match.group(1) : null;
        }
        try (FileSystem jar = Files.isDirectory(modJar) ? null : FileSystems.newFileSystem(modJar);
             Stream<Path> files = Files.walk(jar == null ? modJar : jar.getPath("/"))) {
            Path root = jar == null ? modJar : jar.getPath("/");
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name, false, loader);
                Mod declared = type.getAnnotation(Mod.class);
                if (declared != null && declared.value().equals(modId)) {
                    mod = type.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext());
                }
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId)) {
                    for (Method method : type.getMethods()) {
                        if (method.isAnnotationPresent(SubscribeEvent.class)) {
                            subscribe(method);
                        }
                    }
                }
            }
        }
        if (mod == null) {
            throw new IllegalStateException("No @Mod class for the mod id " + modId + " in " + modJar);
        }
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(dispatcher));
        server = new MinecraftServer(gameDir.resolve("world"));
        overworld = addLevel("overworld");
    }

    @SuppressWarnings("unchecked")
    private static void subscribe(Method method) throws ReflectiveOperationException {
        EventBus<Object> bus = (EventBus<Object>) method.getParameterTypes()[0].getField("BUS").get(null);
        bus.addListener(event -> {
            try {
                method.invoke(null, event);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    /** Adds a level of the minecraft namespace to the server and loads its chunks around 0, 0. */
    public ServerLevel addLevel(String path) {
        ServerLevel level = new ServerLevel(server, Identifier.fromNamespaceAndPath("minecraft", path));
        server.getAllLevels().add(level);
        loadAround(level, 0, 0);
        return level;
    }

    private static void loadAround(ServerLevel level, int chunkX, int chunkZ) {
        for (int x = chunkX - 2; x <= chunkX + 2; x++) {
            for (int z = chunkZ - 2; z <= chunkZ + 2; z++) {
                level.load(x, z);
            }
        }
    }

    private void loadChunks() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            loadAround(player.level(), Mth.floor(player.getX()) >> 4, Mth.floor(player.getZ()) >> 4);
        }
    }

    public static void print(String line) {
        current.printed.add(line);
        System.out.println(line);
    }

    /** How printed lines name a player, or the console for null. */
    public static String who(ServerPlayer player) {
        return "[" + (player == null ? "console" : player.name()) + "]";
    }

    /** The client plays as the player online who joined last, or null. */
    public static ServerPlayer clientPlayer() {
        List<ServerPlayer> players = current.server.getPlayerList().getPlayers();
        return players.isEmpty() ? null : players.getLast();
    }

    public ServerPlayer player(String name) {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.name().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player " + name + " online"));
    }

    /** Runs one line of input. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "walk" -> walk(player(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        tick();
                    }
                }
                case "column" -> column(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "respawn" -> {
                    // The stand-in respawns a player where they are.
                    ServerPlayer player = player(words[1]);
                    PlayerEvent.PlayerRespawnEvent.BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
                    print(who(player) + " respawned at " + player.position());
                }
                case "leave" -> {
                    ServerPlayer player = player(words[1]);
                    PlayerEvent.PlayerLoggedOutEvent.BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                    server.getPlayerList().getPlayers().remove(player);
                    print(who(player) + " left");
                }
                case "options" -> {
                    client.setScreenAndShow(new OptionsScreen());
                    printScreen();
                }
                case "click" -> {
                    client.screen.renderables.get(Integer.parseInt(words[1])).onPress();
                    printScreen();
                }
                default -> command(line.trim());
            }
        } catch (RuntimeException ex) {
            print("error: " + ex);
        }
    }

    private void join(String name, boolean op) {
        ServerPlayer player = new ServerPlayer(overworld, name, op ? 4 : 0);
        player.teleportTo(0.5, 64, 0.5);
        server.getPlayerList().getPlayers().add(player);
        loadChunks();
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        print(who(player) + " joined at " + player.position());
    }

    /** One block a tick: the tick sees the player moving, then they stand on the next column's highest block. */
    private void walk(ServerPlayer player, int dx, int dz) {
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        for (int i = 0; i < steps; i++) {
            player.setDeltaMovement((double) dx / steps, 0, (double) dz / steps);
            tick();
            double x = player.getX() + (double) dx / steps;
            double z = player.getZ() + (double) dz / steps;
            int top = top(player.level(), Mth.floor(x), Mth.floor(z));
            // Players are placed on top of the next column's highest block rather than moved by
            // physics. Walls, falls and collisions that the game would apply never happen here.
            // Over a column with no blocks, the player keeps their height.
            player.teleportTo(x, top < player.level().getMinY() ? player.getY() : top + 1, z);
        }
        player.setDeltaMovement(0, 0, 0);
        loadChunks();
        print(who(player) + " stands at " + player.position());
    }

    /** Posts the tick, prints the hops the mod gave, and loads the chunks around the players. */
    private void tick() {
        // Only the Pre phase is posted. A Forge server also posts ServerTickEvent.Post each tick,
        // so the mod's Post listeners never run here.
        TickEvent.ServerTickEvent.Pre.BUS.post(new TickEvent.ServerTickEvent.Pre(server));
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.hurtMarked) {
                print(who(player) + " hops " + player.getDeltaMovement().y + " at " + player.position());
                player.hurtMarked = false;
            }
        }
        loadChunks();
    }

    /** The highest block of a column, or below the level's bottom where there is none. */
    private static int top(ServerLevel level, int x, int z) {
        int y = level.getMaxY();
        while (y >= level.getMinY() && level.getBlockState(new BlockPos(x, y, z)).isAir()) {
            y--;
        }
        return y;
    }

    /** Prints the blocks of an overworld column, bottom to top, as runs of one block. */
    private void column(int x, int z) {
        StringBuilder line = new StringBuilder("column " + x + " " + z + ":");
        int top = top(overworld, x, z);
        for (int y = overworld.getMinY(), from = y; y <= top; y++) {
            String name = overworld.getBlockState(new BlockPos(x, y, z)).name();
            if (y == top || !overworld.getBlockState(new BlockPos(x, y + 1, z)).name().equals(name)) {
                line.append(' ').append(name).append(' ').append(from).append(from < y ? ".." + y : "");
                from = y + 1;
            }
        }
        print(top < overworld.getMinY() ? line + " air" : line.toString());
    }

    /** A command typed by the client's player after a /, any other line at the console. */
    private void command(String line) {
        ServerPlayer player = line.startsWith("/") ? clientPlayer() : null;
        try {
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, new CommandSourceStack(server, player));
        } catch (CommandSyntaxException ex) {
            print(who(player) + " error: " + ex.getMessage());
        }
    }

    private void printScreen() {
        if (client.screen == null) {
            print("screen: none");
            return;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.screen.extractRenderState(graphics, 0, 0, 0);
        print("screen: " + client.screen.getClass().getSimpleName());
        for (int i = 0; i < client.screen.renderables.size(); i++) {
            Button button = client.screen.renderables.get(i);
            print("  " + i + ": " + button.getMessage().getString() + (button.active ? "" : " (inactive)"));
        }
        graphics.texts.forEach(text -> print("  text: " + text));
    }

    /** Posts ServerStoppingEvent. */
    public void stop() {
        ServerStoppingEvent.BUS.post(new ServerStoppingEvent(server));
        print("stopped");
    }

    /** Usage: java -jar standin.jar MOD_JAR [GAME_FOLDER]; reads lines until stop or the end of input. */
    public static void main(String[] args) throws Exception {
        Host host = new Host(Path.of(args[0]), Path.of(args.length > 1 ? args[1] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                host.run(line);
            }
        }
        host.stop();
    }
}
