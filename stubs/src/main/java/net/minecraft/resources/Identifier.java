// Stand-in for Minecraft 26.2 (not the game's code): a namespaced name such as minecraft:overworld.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /**
     * Accepts any strings, while Minecraft's fromNamespaceAndPath checks the characters of
     * namespace and path and throws on invalid ones.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
