/*
 * Keeps players who are not participants out of running trial sites and tells each client which
 * areas are sealed. enforce checks every active site on each call, and onStart checks one site as
 * it starts; both push any non-participant, non-spectator player standing inside out through the
 * nearest side. sync builds a payload for each player from the sites in that player's dimension,
 * and sends it only when it differs from the last payload recorded in SENT. The SENT entry is
 * dropped on disconnect and by clear, so the next sync sends a full payload.
 */
package com.symetec.crystalbound.challenge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Seals running trials: only their participants may be inside, and clients learn the sealed and protected areas. */
public final class ChallengeLocks {
    /**
     * Last payload sent to each player, used to skip sends when nothing changed.
     */
    private static final Map<UUID, ChallengeNetwork.Locks> SENT = new HashMap<>();

    public static void register() {
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> SENT.remove(handler.player.getUUID()));
    }

    public static void clear() { SENT.clear(); }

    public static void denied(ServerPlayer player) {
        ChallengeService.message(player, "This trial is underway. Entry is sealed; only its participants may use its controls.");
    }

    public static void onStart(ServerLevel level, ChallengeData.Site site) {
        for (ServerPlayer player : level.players()) seal(player, site);
    }

    public static void enforce(MinecraftServer server) {
        for (ChallengeData.Site site : ChallengeData.get(server).sites.values()) {
            // A site whose dimension has no loaded level is skipped.
            ServerLevel level = server.getLevel(site.kind.dimension());
            if (site.active && level != null) for (ServerPlayer player : level.players()) seal(player, site);
        }
    }

    /** A non-participant inside a running site is put back just outside its nearest side. */
    private static void seal(ServerPlayer player, ChallengeData.Site site) {
        AABB box = ChallengeService.bounds(site);
        Vec3 at = player.position();
        // Spectators and participants pass freely; AABB.contains is inclusive at the minimum and
        // exclusive at the maximum.
        if (!site.active || site.participants.contains(player.getUUID()) || player.isSpectator() || !box.contains(at)) return;
        // Only the four vertical faces are measured, so height is never changed. For example, with
        // minX 0, maxX 33 and x at 2, west is 2 and wins.
        double west = at.x - box.minX, east = box.maxX - at.x, north = at.z - box.minZ, south = box.maxZ - at.z;
        double nearest = Math.min(Math.min(west, east), Math.min(north, south));
        // Ties go west, then east, then north, then south. The target is one block beyond the
        // face, so the player is outside the box on the next check.
        Vec3 out = nearest == west ? new Vec3(box.minX - 1, at.y, at.z) : nearest == east ? new Vec3(box.maxX + 1, at.y, at.z)
                : nearest == north ? new Vec3(at.x, at.y, box.minZ - 1) : new Vec3(at.x, at.y, box.maxZ + 1);
        authoritativePosition(() -> player.teleportTo(out.x, out.y, out.z));
        denied(player);
    }

    /** Sends each player the sealed areas, protected structures and own barriers of its dimension when they change. */
    public static void sync(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Players whose client cannot receive the channel get no payload and no SENT entry.
            if (!ServerPlayNetworking.canSend(player, ChallengeNetwork.LOCKS)) continue;
            List<AABB> sealed = new ArrayList<>(), guarded = new ArrayList<>();
            List<TrialChains.Barrier> barriers = new ArrayList<>();
            for (ChallengeData.Site site : ChallengeData.get(server).sites.values()) {
                if (!site.kind.dimension().equals(player.level().dimension())) continue;
                // Every site's structure is guarded, whether its trial is running or not.
                guarded.add(ChallengeService.structureBounds(site));
                if (!site.active) continue;
                // A participant sees their own running site as a barrier, while anyone else sees
                // it as sealed.
                if (site.participants.contains(player.getUUID())) barriers.add(new TrialChains.Barrier(ChallengeService.bounds(site), false));
                else sealed.add(ChallengeService.bounds(site));
            }
            var locks = new ChallengeNetwork.Locks(player.level().dimension().identifier().toString(), sealed, guarded, barriers);
            // put returns the replaced payload, which is null on a first sync, so the first
            // payload is always sent.
            if (!locks.equals(SENT.put(player.getUUID(), locks))) ServerPlayNetworking.send(player, locks);
        }
    }

    /** Runs a move the server makes itself; seals and chains act only between ticks, so they never undo it. */
    public static void authoritativePosition(Runnable move) { move.run(); }

    private ChallengeLocks() {}
}
