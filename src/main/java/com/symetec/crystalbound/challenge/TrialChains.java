package com.symetec.crystalbound.challenge;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.AABB;

/** Keeps participants of running trials inside the play area. */
public final class TrialChains {
    /** A barrier shape sent to clients; circular means the cylinder inscribed in the box. */
    public record Barrier(AABB bounds, boolean circular) {}

    public static void register() {}

    public static boolean inside(ChallengeData.Site site, AABB box) {
        return ChallengeService.bounds(site).contains(box.getCenter());
    }

    public static void tick(MinecraftServer server) {}

    private TrialChains() {}
}
