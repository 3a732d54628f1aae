// Stand-in for Forge (not its code): a packet is written with its payload's codec and read back
// before the handler added for its class runs.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import standin.Host;

public class SimpleChannel {
    private final Identifier name;
    private final Map<Class<?>, Handler<?>> handlers = new HashMap<>();

    SimpleChannel(Identifier name) {
        this.name = name;
    }

    /** The play protocol, and each of its flows: one set of handlers, found by the payload's class. */
    public SimpleChannel play(Consumer<SimpleChannel> protocol) {
        protocol.accept(this);
        return this;
    }

    public SimpleChannel clientbound(Consumer<SimpleChannel> flow) {
        flow.accept(this);
        return this;
    }

    public SimpleChannel serverbound(Consumer<SimpleChannel> flow) {
        flow.accept(this);
        return this;
    }

    public <T> SimpleChannel add(Class<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec,
                                 BiConsumer<T, Context> handler) {
        handlers.put(type, new Handler<>(type, codec, handler));
        return this;
    }

    public SimpleChannel build() {
        return this;
    }

    /** To a player: handled when that player is the client's. To the server: sent by the client's player. */
    public void send(Object payload, PacketDistributor.Target target) {
        ServerPlayer client = Host.clientPlayer();
        ServerPlayer to = target.player();
        Host.print(to == null ? Host.who(client) + " packet to the server on " + name + ": " + payload
                : "[" + to.name() + "] packet on " + name + ": " + payload);
        // A packet to any other player is printed but never encoded, decoded or handled, while
        // Forge delivers it to that player's client.
        if (to == null || to == client) {
            handlers.get(payload.getClass()).handle(payload, to == null ? client : null);
        }
    }

    /** getSender is the player whose client sent the packet, null on the client. */
    public record Context(ServerPlayer getSender) {
        public void enqueueWork(Runnable work) {
            // Runs the work at once on the caller's thread, whereas Forge queues it to run on the
            // game's main thread.
            work.run();
        }
    }

    private record Handler<T>(Class<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec,
                              BiConsumer<T, Context> handler) {
        void handle(Object payload, ServerPlayer sender) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            codec.encode(buf, type.cast(payload));
            handler.accept(codec.decode(buf), new Context(sender));
        }
    }
}
