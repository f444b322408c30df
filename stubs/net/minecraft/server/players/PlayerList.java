// Stand-in for Minecraft's PlayerList: online players; join/leave helpers fire Fabric's connection events.
package net.minecraft.server.players;

import java.util.*;
import net.fabricmc.fabric.api.networking.v1.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null); }

    /** Stand-in for the host's login: the player joins the list and its level (ENTITY_LOAD), then JOIN fires with its connection. */
    public ServerPlayer placeNewPlayer(ServerPlayer player) {
        if (getPlayer(player.getUUID()) != null) throw new IllegalStateException("Player " + player.getUUID() + " is already online");
        players.add(player);
        player.level().addFreshEntity(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> ServerPlayNetworking.send(player, payload), server);
        return player;
    }

    /** The player leaves: DISCONNECT fires while it is still online, then it leaves the list and its level. */
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) return;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        players.remove(player);
        player.level().removeEntity(player);
        player.disconnect();
    }

    public void removeAll() { new ArrayList<>(players).forEach(this::remove); }
}
