/*
 * Keeps gravity directions imposed on players from outside, in a static map keyed by UUID that
 * lives only in memory. direction returns null for a player with no entry. clear removes the entry
 * and resyncs the client only when an entry was actually removed and the caller asks for it.
 */
package com.symetec.crystalbound.power;

import com.symetec.crystalbound.network.PowerNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;

/** Gravity imposed on a player from outside; null when none holds. */
public final class GravityInfluence {
    private static final Map<UUID, Direction> INFLUENCES = new HashMap<>();

    public static Direction direction(ServerPlayer player) { return INFLUENCES.get(player.getUUID()); }

    public static void clear(ServerPlayer player, boolean sync) {
        if (INFLUENCES.remove(player.getUUID()) != null && sync) PowerNetwork.syncGravity(player);
    }

    private GravityInfluence() {}
}
