/*
 * Ends flight only when it comes from an equipped Aether power, checking both the flying flag and
 * the player's slots.
 */
package com.symetec.crystalbound.power;

import net.minecraft.server.level.ServerPlayer;

/** Flight granted by an equipped Aether power. */
public final class AetherFlight {
    public static boolean active(ServerPlayer player) {
        return player.getAbilities().flying && PowerService.state(player).owns(Power.AETHER);
    }

    public static void stop(ServerPlayer player) {
        if (!active(player)) return;
        player.getAbilities().flying = false;
        // Sends the changed abilities to the client. Without this, the client would keep flying.
        player.onUpdateAbilities();
    }

    private AetherFlight() {}
}
