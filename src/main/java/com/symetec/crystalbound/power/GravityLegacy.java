package com.symetec.crystalbound.power;

import net.minecraft.server.level.ServerPlayer;

/** Gravity equipped before relic leases existed; this world holds none. */
public final class GravityLegacy {
    public static boolean hasEquipped(ServerPlayer player) { return false; }

    private GravityLegacy() {}
}
