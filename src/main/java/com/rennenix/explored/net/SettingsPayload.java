/*
 * Carries the server's current column width and look-ahead to a client, encoded by a codec that
 * writes both fields as variable-length ints.
 */
package com.rennenix.explored.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Server to client: the current settings, carried as full values rather than a delta.
 */
public record SettingsPayload(int columnWidth, int lookAheadBlocks) {

    public static final StreamCodec<RegistryFriendlyByteBuf, SettingsPayload> STREAM_CODEC =
            StreamCodec.of(SettingsPayload::write, SettingsPayload::read);

    private static SettingsPayload read(RegistryFriendlyByteBuf buf) {
        return new SettingsPayload(buf.readVarInt(), buf.readVarInt());
    }

    /**
     * Writes width first, then look-ahead, the same order read() takes them; swapping either side
     * would exchange the two values on arrival.
     */
    private static void write(RegistryFriendlyByteBuf buf, SettingsPayload payload) {
        buf.writeVarInt(payload.columnWidth());
        buf.writeVarInt(payload.lookAheadBlocks());
    }
}
