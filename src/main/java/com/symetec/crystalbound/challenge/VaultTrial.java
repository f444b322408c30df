package com.symetec.crystalbound.challenge;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** The Usurper vault defense. */
public final class VaultTrial {
    public static final int DEFENSE_TICKS = 1_800;

    public static void register() {}

    public static void interact(ServerPlayer player, ChallengeData.Site site, int index) {
        ChallengeService.message(player, ChallengeService.objective(site));
    }

    public static boolean permitsStart(List<ServerPlayer> group) {
        return group.stream().noneMatch(ServerPlayer::isPassenger);
    }

    public static void begin(ServerLevel level, ChallengeData.Site site, List<ServerPlayer> group) {
        site.vaultPhase = 0; site.puzzle = 0; site.wave = 0; site.ticks = 0; site.vaultChoices.clear(); site.boss = null;
        VaultArchitecture.access(level, site);
    }

    public static void tick(ServerLevel level, ChallengeData.Site site, List<ServerPlayer> players) {}

    public static void cleanup(ServerLevel level, ChallengeData.Site site) { site.vaultPhase = 0; }

    public static String objective(ChallengeData.Site s) {
        return s.vaultPhase == 4 ? "Defeat the vault guardian"
                : "Defend the podium — vault unlocks in " + Math.max(0, (DEFENSE_TICKS - s.puzzle + 19) / 20) + "s";
    }

    public static float progress(ServerLevel level, ChallengeData.Site s) {
        return VaultEncounters.defense(s) ? s.puzzle / (float) DEFENSE_TICKS : (s.vaultPhase + 1) / 5F;
    }

    private VaultTrial() {}
}
