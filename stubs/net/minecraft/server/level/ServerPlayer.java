// Stand-in for Minecraft's ServerPlayer: keeps its messages, connection, advancements; holds only what Crystalbound calls.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.TeleportTransition;

public class ServerPlayer extends Player {
    /** A system message as the player received it (overlay = action bar). */
    public record SentMessage(Component message, boolean overlay) {}

    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    /** Stand-in helper: every system message sent to this player, in order. */
    public final List<SentMessage> messages = new ArrayList<>();
    private final String name;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private boolean disconnected;

    /** The UUID is the offline-mode one for the name, so the same name rejoins as the same player. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    @Override public ServerPlayer teleport(TeleportTransition transition) { return (ServerPlayer) super.teleport(transition); }
    public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    public PlayerAdvancements getAdvancements() { return advancements; }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { messages.add(new SentMessage(message, overlay)); }

    public boolean hasDisconnected() { return disconnected; }
    public void disconnect() { disconnected = true; }
}
