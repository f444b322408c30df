package com.symetec.crystalbound.challenge;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** The Time trial's sweeping clock hand. */
public final class ClockTrial {
    public static final int QUARTER = 100;

    /** The pedestal the hand points at: 0 north, 1 east, 2 south, 3 west. */
    public static int phase(int ticks) { return (ticks / QUARTER) % 4; }

    public static void update(ServerLevel level, ChallengeData.Site s) {}

    public static boolean touches(ChallengeData.Site s, AABB box) { return false; }

    public static void remove(ServerLevel level, ChallengeData.Site s) {
        if (s.clockHand == null) return;
        Entity hand = level.getEntity(s.clockHand);
        if (hand != null) hand.discard();
        s.clockHand = null;
    }

    private ClockTrial() {}
}
