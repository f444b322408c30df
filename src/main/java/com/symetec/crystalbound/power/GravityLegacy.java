package com.symetec.crystalbound.power;

import com.symetec.crystalbound.challenge.ChallengeKind;
import com.symetec.crystalbound.challenge.ChallengeRelics;

import net.minecraft.server.level.ServerPlayer;

/** Gravity equipped before relic leases existed: the power is in a slot while no Gravity lease is live. */
public final class GravityLegacy {
    public static boolean hasEquipped(ServerPlayer player) {
        // Any live lease under ChallengeKind.GRAVITY in the server's relic data means the equipped
        // Gravity is not legacy.
        return PowerService.state(player).owns(Power.GRAVITY)
                && !ChallengeRelics.Data.get(player.level().getServer()).live.containsKey(ChallengeKind.GRAVITY);
    }

    private GravityLegacy() {}
}
