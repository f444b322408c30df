package com.symetec.crystalbound.challenge;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Six stars, then the Astral Sovereign. */
public final class ConstellationTrial {
    public static void interact(ServerPlayer player, ChallengeData.Site site, BlockPos pos) {
        ChallengeService.message(player, ChallengeService.objective(site));
    }

    public static boolean begin(ServerLevel level, ChallengeData.Site site, List<ServerPlayer> group) { return false; }

    public static void tick(ServerLevel level, ChallengeData.Site s, List<ServerPlayer> players) {}

    public static void cleanup(ServerLevel level, ChallengeData.Site s) {}

    public static String objective(ChallengeData.Site s) {
        return s.stage < 6 ? "Align star " + (s.stage + 1) + "/6" : "Astral Sovereign — strike while exposed";
    }

    private ConstellationTrial() {}
}
