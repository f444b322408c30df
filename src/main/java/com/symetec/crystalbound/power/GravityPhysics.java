/*
 * Keeps each player's chosen gravity direction in a static map keyed by UUID. It exists only in
 * memory, so it does not survive a restart.
 */
package com.symetec.crystalbound.power;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;

/** Each player's own gravity direction; down unless changed. Callers sync the client themselves. */
public final class GravityPhysics {
    private static final Map<UUID, Direction> DIRECTIONS = new HashMap<>();

    public static Direction direction(ServerPlayer player) { return DIRECTIONS.getOrDefault(player.getUUID(), Direction.DOWN); }

    public static void change(ServerPlayer player, Direction direction) {
        // DOWN is stored as the absence of an entry. The map therefore holds only players whose
        // gravity has changed, and direction falls back to DOWN for everyone else.
        if (direction == Direction.DOWN) DIRECTIONS.remove(player.getUUID());
        else DIRECTIONS.put(player.getUUID(), direction);
    }

    private GravityPhysics() {}
}
