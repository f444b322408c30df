// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

import java.util.*;
import net.fabricmc.fabric.api.networking.v1.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;

public class PlayerList {
  private final MinecraftServer server;
  private final List<ServerPlayer> players = new ArrayList<>();
  public PlayerList(MinecraftServer server) { this.server = server; }
  public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
  public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null); }
  public ServerPlayer placeNewPlayer(ServerPlayer player) {
    if (getPlayer(player.getUUID()) != null) throw new IllegalStateException("Player " + player.getUUID() + " is already online");
    players.add(player);
    player.level().addFreshEntity(player);
    // JOIN gets a null packet sender here, where Fabric passes a working sender.
    ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, null, server);
    return player;
  }
  public void remove(ServerPlayer player) {
    if (!players.contains(player)) return;
    ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
    players.remove(player);
    player.level().removeEntity(player);
    player.disconnect();
  }
  public void removeAll() { new ArrayList<>(players).forEach(this::remove); }
}
