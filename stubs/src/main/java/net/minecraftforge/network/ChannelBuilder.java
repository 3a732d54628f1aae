// Stand-in for Forge (not its code): names a channel. The host is client and server in one process,
// so there is no peer to compare the protocol version with, and the channel is always present.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

public class ChannelBuilder {
    private final Identifier name;

    private ChannelBuilder(Identifier name) {
        this.name = name;
    }

    public static ChannelBuilder named(Identifier name) {
        return new ChannelBuilder(name);
    }

    public ChannelBuilder networkProtocolVersion(int version) {
        return this;
    }

    public ChannelBuilder optional() {
        return this;
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(name);
    }
}
