// Stand-in for Minecraft 26.2 (not the game's code): chat text, literal or translated from the lang files.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class Component {
    /** Loaded lang files, by namespace. */
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();

    /** The text, or the key when args is not null. */
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** Colours are not shown by the stand-in host. */
    public Component withStyle(ChatFormatting formatting) {
        return this;
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public String getString() {
        // Arguments go through String.format, so a Component argument shows as its default
        // toString rather than as its text, as Minecraft would render it.
        StringBuilder out = new StringBuilder(args == null ? text : String.format(translate(text), args));
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    /**
     * Looks the key up in assets/NAMESPACE/lang/en_us.json, NAMESPACE being the key's second part
     * (screen.explored.title) and then minecraft; a missing key is shown as the key.
     */
    private static String translate(String key) {
        String[] parts = key.split("\\.");
        // Only these one or two lang files are tried, unlike Minecraft, whose language table
        // merges every loaded lang file whatever the key's namespace.
        for (String namespace : parts.length > 2 ? List.of(parts[1], "minecraft") : List.of("minecraft")) {
            String text = LANG.computeIfAbsent(namespace, Component::load).get(key);
            if (text != null) {
                return text;
            }
        }
        return key;
    }

    private static Map<String, String> load(String namespace) {
        String name = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name)) {
            return in == null ? Map.of() : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
