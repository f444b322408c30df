// Stand-in for Minecraft's ServerGamePacketListenerImpl: keeps every packet or payload sent to its player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Stand-in helper: everything sent to the player, in order (packets and decoded payloads). */
    public final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) { sent.add(packet); }
    public void send(CustomPacketPayload payload) { sent.add(payload); }
    public ServerPlayer getPlayer() { return player; }
}
