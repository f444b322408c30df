// Stand-in for Fabric API's ServerPlayNetworking: payloads go through their codecs.
package net.fabricmc.fabric.api.networking.v1;

import java.util.*;
import net.minecraft.network.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.server.level.*;

public class ServerPlayNetworking {
  private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
  public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
    if (PayloadTypeRegistry.serverboundPlay().codec(type) == null) throw new IllegalArgumentException("No serverbound payload type registered as " + type.id());
    return RECEIVERS.putIfAbsent(type, handler) == null;
  }
  /**
   * Checks connection and clientbound registration only; Fabric also needs the client to have
   * announced that it accepts the payload.
   */
  public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
    return !player.hasDisconnected() && player.level().getServer().getPlayerList().getPlayer(player.getUUID()) == player && PayloadTypeRegistry.clientboundPlay().codec(type) != null;
  }
  public static void send(ServerPlayer player, CustomPacketPayload payload) { player.connection.send(roundTrip(PayloadTypeRegistry.clientboundPlay(), payload)); }
  // Stand-in helper: the client sends the payload; false if nothing receives it.
  @SuppressWarnings("unchecked")
  public static boolean receive(ServerPlayer player, CustomPacketPayload payload) {
    CustomPacketPayload copy = roundTrip(PayloadTypeRegistry.serverboundPlay(), payload);
    var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
    if (handler != null) handler.receive(copy, () -> player);
    return handler != null;
  }
  private static CustomPacketPayload roundTrip(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, CustomPacketPayload payload) {
    var codec = registry.codec(payload.type());
    if (codec == null) throw new IllegalArgumentException("Payload type not registered: " + payload.type().id());
    RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
    codec.encode(buf, payload);
    CustomPacketPayload copy = codec.decode(buf);
    if (buf.readableBytes() != 0) throw new IllegalStateException(buf.readableBytes() + " bytes left unread by the codec of " + payload.type().id());
    return copy;
  }
  public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }
  public interface Context { ServerPlayer player(); }
}
