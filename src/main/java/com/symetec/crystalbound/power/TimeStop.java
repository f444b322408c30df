package com.symetec.crystalbound.power;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Time-stop fields; none is ever started on this server, so time always advances. */
public final class TimeStop {
    /**
     * Always true, so no position is ever held still by a time stop.
     */
    public static boolean canAdvance(ServerLevel level, BlockPos pos) { return true; }

    /**
     * Always false: no player is impaired.
     */
    public static boolean impaired(ServerPlayer player) { return false; }

    private TimeStop() {}
}
