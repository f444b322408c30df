package com.symetec.crystalbound.challenge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Older Time and Gravity trials that were generated overlapping each other. */
public final class ExistingTrialCollisionRecovery {
    /** True when another site's structure overlaps this one's. */
    public static boolean needsRecovery(ServerLevel level, ChallengeData.Site site) {
        return ChallengeData.get(level.getServer()).sites.values().stream().anyMatch(other -> other != site
                && other.kind.dimension().equals(site.kind.dimension()) && other.kind != ChallengeKind.TEMPO
                && ChallengeService.structureBounds(other).intersects(ChallengeService.structureBounds(site)));
    }

    public static void recover(ServerLevel level, BlockPos pos) {}

    public static void tick(MinecraftServer server) {}

    private ExistingTrialCollisionRecovery() {}
}
