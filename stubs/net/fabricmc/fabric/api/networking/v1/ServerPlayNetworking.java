// Stand-in for Fabric API's ServerPlayNetworking: payloads go through their registered codecs, no network.
package net.fabricmc.fabric.api.networking.v1;

import java.util.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static synchronized <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.serverboundPlay().codec(type) == null) throw new IllegalArgumentException("No serverbound payload type registered as " + type.id());
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** True when the type is registered for clientbound play and the player is online. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return !player.hasDisconnected() && player.level().getServer().getPlayerList().getPlayer(player.getUUID()) == player && PayloadTypeRegistry.clientboundPlay().codec(type) != null;
    }

    /** The payload goes through its clientbound codec; the decoded copy is added to the player's connection. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) { player.connection.send(roundTrip(PayloadTypeRegistry.clientboundPlay(), payload)); }

    /** Stand-in helper: the player's client sends the payload, through its serverbound codec, to the receiver. False if none. */
    @SuppressWarnings("unchecked")
    public static boolean receive(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload copy = roundTrip(PayloadTypeRegistry.serverboundPlay(), payload);
        PlayPayloadHandler<CustomPacketPayload> handler;
        synchronized (ServerPlayNetworking.class) { handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type()); }
        if (handler != null) handler.receive(copy, () -> player);
        return handler != null;
    }

    private static CustomPacketPayload roundTrip(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, CustomPacketPayload payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec = registry.codec(payload.type());
        if (codec == null) throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered for this direction");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        CustomPacketPayload copy = codec.decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException(buf.readableBytes() + " bytes left unread by the codec of " + payload.type().id());
        return copy;
    }

    @FunctionalInterface public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    @FunctionalInterface public interface Context {
        ServerPlayer player();
        default MinecraftServer server() { return player().level().getServer(); }
    }

    private ServerPlayNetworking() {}
}
