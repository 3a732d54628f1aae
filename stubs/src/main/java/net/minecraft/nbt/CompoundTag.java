// Stand-in for Minecraft 26.2 (not the game's code): named ints, byte arrays and int arrays.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class CompoundTag {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putIntArray(String key, int[] value) {
        values.put(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        values.put(key, value);
    }

    /**
     * Only a value stored by putInt is read here, whereas Minecraft also turns other numeric tags
     * into an int.
     */
    public int getIntOr(String key, int fallback) {
        return values.get(key) instanceof Integer value ? value : fallback;
    }

    public Optional<int[]> getIntArray(String key) {
        return values.get(key) instanceof int[] value ? Optional.of(value) : Optional.empty();
    }

    public Optional<byte[]> getByteArray(String key) {
        return values.get(key) instanceof byte[] value ? Optional.of(value) : Optional.empty();
    }
}
