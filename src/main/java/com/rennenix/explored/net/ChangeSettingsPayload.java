package com.rennenix.explored.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Client to server: a request to change the reveal settings. When accepted, the server answers
 * everyone, not just the asker.
 */
public record ChangeSettingsPayload(int columnWidth, int lookAheadBlocks) {

    /**
     * Wire layout is two varints, columnWidth then lookAheadBlocks; read and write must keep this
     * order. The values arrive unchecked, and the server clamps them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChangeSettingsPayload> STREAM_CODEC =
            StreamCodec.of(ChangeSettingsPayload::write, ChangeSettingsPayload::read);

    private static ChangeSettingsPayload read(RegistryFriendlyByteBuf buf) {
        return new ChangeSettingsPayload(buf.readVarInt(), buf.readVarInt());
    }

    private static void write(RegistryFriendlyByteBuf buf, ChangeSettingsPayload payload) {
        buf.writeVarInt(payload.columnWidth());
        buf.writeVarInt(payload.lookAheadBlocks());
    }
}
