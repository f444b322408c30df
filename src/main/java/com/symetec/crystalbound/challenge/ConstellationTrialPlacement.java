/*
 * Finds the Constellation observatory's site, reusing the canonical record once its placement is
 * settled. Otherwise it searches for the nearest observatory structure and records the first
 * matching piece in that chunk, marking it pending until its anchor stands, before registering it
 * as canonical.
 */
package com.symetec.crystalbound.challenge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Finds the world's Constellation observatory. */
public final class ConstellationTrialPlacement {
    public static ChallengeData.Site locate(ServerLevel level) {
        ChallengeData.Site known = ChallengeRelics.canonical(level.getServer(), ChallengeKind.CONSTELLATION, null);
        // A known site that is no longer pending is final, so no structure search is made.
        if (known != null && !known.constellationPlacementPending) return known;
        BlockPos found = level.findNearestMapStructure(ChallengeKind.CONSTELLATION.structureTag(), BlockPos.ZERO, 2000, false);
        // With no structure found, or no matching piece, the earlier site is returned even if null
        // or still pending.
        if (found == null) return known;
        for (var start : level.getChunk(found).getAllStarts().values())
            for (var piece : start.getPieces())
                if (piece instanceof ChallengeStructure.Piece built && built.kind == ChallengeKind.CONSTELLATION) {
                    ChallengeData.Site site = ChallengeData.get(level.getServer()).site(built.kind, built.origin);
                    // The site stays pending until the observatory's anchor stands at its origin.
                    site.constellationPlacementPending = !level.getBlockState(built.origin).is(ChallengeBlocks.ANCHORS.get(built.kind));
                    return ChallengeRelics.canonical(level.getServer(), built.kind, site);
                }
        return known;
    }

    private ConstellationTrialPlacement() {}
}
