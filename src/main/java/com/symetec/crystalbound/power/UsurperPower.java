package com.symetec.crystalbound.power;

import net.minecraft.server.level.ServerPlayer;

/** Usurper loans and body projection; nothing on this server lends a power or projects a player. */
public final class UsurperPower {
    /**
     * Always null; callers must read null as "no borrowed power".
     */
    public static Power borrowed(ServerPlayer player) { return null; }

    /**
     * Always false.
     */
    public static boolean frozen(ServerPlayer player) { return false; }

    private UsurperPower() {}
}
