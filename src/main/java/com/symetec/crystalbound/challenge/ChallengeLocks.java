package com.symetec.crystalbound.challenge;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Seals running trials to everyone but their participants. */
public final class ChallengeLocks {
    private static int authoritative;

    public static void register() {}

    public static void clear() { authoritative = 0; }

    public static void denied(ServerPlayer player) {
        ChallengeService.message(player, "This trial is underway. Entry is sealed; only its participants may use its controls.");
    }

    public static void onStart(ServerLevel level, ChallengeData.Site site) {}

    public static void enforce(MinecraftServer server) {}

    public static void sync(MinecraftServer server) {}

    /** Runs a server-initiated move that lock enforcement must accept. */
    public static void authoritativePosition(Runnable move) {
        authoritative++;
        try { move.run(); } finally { authoritative--; }
    }

    private ChallengeLocks() {}
}
