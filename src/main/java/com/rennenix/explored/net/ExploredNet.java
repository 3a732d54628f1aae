package com.rennenix.explored.net;

import com.rennenix.explored.ExploredMod;
import com.rennenix.explored.client.ClientSettings;
import com.rennenix.explored.config.ExploredConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * Networking for the settings, over a named, optional Forge channel.
 *
 * <p>The server never trusts the request: it checks the sender's permission, clamps the values
 * to the config's ranges and answers with a {@link SettingsPayload} sent to every player.
 */
public final class ExploredNet {

    /** The settings channel, or null until {@link #register()} has run. */
    private static SimpleChannel channel;

    private ExploredNet() {
    }

    /**
     * Bump this whenever either payload's encoding changes. Because the channel is optional, a
     * peer without it can still connect.
     */
    private static final int PROTOCOL_VERSION = 1;

    public static void register() {
        SimpleChannel built = ChannelBuilder
                .named(ExploredMod.id("settings"))
                .networkProtocolVersion(PROTOCOL_VERSION)
                .optional()
                .simpleChannel();

        // Handlers are queued onto the main thread with enqueueWork before they touch the config
        // or client state.
        built.play(play ->
                play.clientbound(flow -> flow.add(SettingsPayload.class,
                                SettingsPayload.STREAM_CODEC,
                                (payload, context) -> context.enqueueWork(() ->
                                        ClientSettings.set(payload.columnWidth(), payload.lookAheadBlocks()))))
                    .serverbound(flow -> flow.add(ChangeSettingsPayload.class,
                                ChangeSettingsPayload.STREAM_CODEC,
                                (payload, context) -> context.enqueueWork(() -> {
                                    // Only a request with a sending player is acted on.
                                    ServerPlayer player = context.getSender();
                                    if (player != null) {
                                        apply(player, payload);
                                    }
                                }))));

        channel = built.build();
    }

    private static void apply(ServerPlayer player, ChangeSettingsPayload payload) {
        // A refused request still gets the current values sent back, to the asker only, so their
        // view matches what the server uses.
        if (!player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            player.sendSystemMessage(Component.translatable("message.explored.not_allowed")
                    .withStyle(ChatFormatting.RED), true);
            sendTo(player);
            return;
        }

        // Only width and look-ahead can be changed this way. enabled, columnsPerTick and
        // smoothSteps stay as loaded.
        ExploredConfig config = ExploredConfig.get();
        // Same bounds the config applies when it is loaded.
        config.columnWidth = Math.clamp(payload.columnWidth(), ExploredConfig.MIN_WIDTH, ExploredConfig.MAX_WIDTH);
        config.lookAheadBlocks = Math.clamp(payload.lookAheadBlocks(), 0, 16);
        // Saved before the broadcast. If the save fails it is only logged, and players still
        // receive the new values.
        config.save();

        sendToEveryone(player.level().getServer());
    }

    /** Asks the server to change the settings. */
    public static void request(int columnWidth, int lookAheadBlocks) {
        // Does nothing before register() has run.
        if (channel != null) {
            channel.send(new ChangeSettingsPayload(columnWidth, lookAheadBlocks), PacketDistributor.SERVER.noArg());
        }
    }

    /** Tells this player what is current, without touching anyone else. */
    public static void sendTo(ServerPlayer player) {
        if (channel != null) {
            // Reads the live config on every call, so each player gets the values in force at send
            // time.
            channel.send(new SettingsPayload(ExploredConfig.get().columnWidth, ExploredConfig.get().lookAheadBlocks),
                    PacketDistributor.PLAYER.with(player));
        }
    }

    /** Tells every connected player. */
    public static void sendToEveryone(MinecraftServer server) {
        if (server == null) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendTo(player);
        }
    }
}
