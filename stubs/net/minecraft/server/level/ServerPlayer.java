// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.server.*;
import net.minecraft.server.network.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.portal.*;

public class ServerPlayer extends Player {
  public record SentMessage(Component message, boolean overlay) {}
  public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
  public final List<SentMessage> messages = new ArrayList<>();
  private final PlayerAdvancements advancements = new PlayerAdvancements();
  private boolean disconnected;
  // Offline-mode UUID: the same name rejoins as the same player.
  public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
    super(level);
    setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
  }
  @Override public ServerLevel level() { return (ServerLevel) super.level(); }
  @Override public ServerPlayer teleport(TeleportTransition transition) { return (ServerPlayer) super.teleport(transition); }
  public PlayerAdvancements getAdvancements() { return advancements; }
  /**
   * The message is only kept in messages; nothing goes through the connection as in Minecraft.
   */
  public void sendSystemMessage(Component message, boolean overlay) { messages.add(new SentMessage(message, overlay)); }
  public boolean hasDisconnected() { return disconnected; }
  public void disconnect() { disconnected = true; }
}
