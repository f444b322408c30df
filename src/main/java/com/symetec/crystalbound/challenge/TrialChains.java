package com.symetec.crystalbound.challenge;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Keeps the surviving participants of running trials inside the play area. */
public final class TrialChains {
    /** A barrier shape sent to clients; circular means the cylinder inscribed in the box. */
    public record Barrier(AABB bounds, boolean circular) {}

    public static void register() {}

    public static boolean inside(ChallengeData.Site site, AABB box) {
        // Only the box's centre is tested, so a player straddling the edge still counts as inside.
        return ChallengeService.bounds(site).contains(box.getCenter());
    }

    /** A participant who steps out is pulled back to the nearest point inside. */
    public static void tick(MinecraftServer server) {
        for (ChallengeData.Site site : ChallengeData.get(server).sites.values()) {
            ServerLevel level = server.getLevel(site.kind.dimension());
            // Tempo runs are never held in by chains.
            if (!site.active || level == null || site.kind == ChallengeKind.TEMPO) continue;
            // Shrunk by 1 so a pulled-back player lands at least a block inside the edge.
            AABB box = ChallengeService.bounds(site).deflate(1);
            for (ServerPlayer player : level.players()) {
                // Only living, non-eliminated participants are pulled back.
                if (!site.participants.contains(player.getUUID()) || site.eliminated.contains(player.getUUID()) || !player.isAlive()
                        || inside(site, player.getBoundingBox())) continue;
                Vec3 at = player.position();
                // Each axis is clamped separately, giving the nearest point inside the shrunken
                // box.
                Vec3 back = new Vec3(Math.clamp(at.x, box.minX, box.maxX), Math.clamp(at.y, box.minY, box.maxY), Math.clamp(at.z, box.minZ, box.maxZ));
                ChallengeLocks.authoritativePosition(() -> player.teleportTo(back.x, back.y, back.z));
            }
        }
    }

    private TrialChains() {}
}
