package com.symetec.crystalbound.challenge;

import net.minecraft.server.level.ServerLevel;

/** Ambient decoration of the trial sites. */
public final class TrialAtmosphere {
    public static void decorate(ServerLevel level, ChallengeData.Site s) {}

    public static void tick(ServerLevel level, ChallengeData.Site s) {}

    private TrialAtmosphere() {}
}
