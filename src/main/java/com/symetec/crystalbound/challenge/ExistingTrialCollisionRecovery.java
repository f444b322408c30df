package com.symetec.crystalbound.challenge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Older Time and Gravity trials that were generated overlapping each other. */
public final class ExistingTrialCollisionRecovery {
    /** True when another site's structure overlaps this one's. */
    public static boolean needsRecovery(ServerLevel level, ChallengeData.Site site) {
        // Only sites in the same dimension are compared, and a Tempo site never counts as an
        // overlapping neighbour.
        return ChallengeData.get(level.getServer()).sites.values().stream().anyMatch(other -> other != site
                && other.kind.dimension().equals(site.kind.dimension()) && other.kind != ChallengeKind.TEMPO
                && ChallengeService.structureBounds(other).intersects(ChallengeService.structureBounds(site)));
    }

    /** Records the Time or Gravity trial generated in the chunk at pos as canonical, unless it overlaps another trial. */
    public static void recover(ServerLevel level, BlockPos pos) {
        // Only the structure starts of the chunk holding pos are examined, so pos must lie in the
        // trial's starting chunk.
        for (var start : level.getChunk(pos).getAllStarts().values())
            for (var piece : start.getPieces())
                if (piece instanceof ChallengeStructure.Piece trial && (trial.kind == ChallengeKind.TIME || trial.kind == ChallengeKind.GRAVITY)) {
                    ChallengeData.Site site = ChallengeData.get(level.getServer()).site(trial.kind, trial.origin);
                    // An overlapping trial is left non-canonical; each trial in the chunk is
                    // judged on its own.
                    if (!needsRecovery(level, site)) ChallengeRelics.canonical(level.getServer(), trial.kind, site);
                }
    }

    /** Overlaps are found when a site is started or located, so there is no periodic work. */
    public static void tick(MinecraftServer server) {}

    private ExistingTrialCollisionRecovery() {}
}
