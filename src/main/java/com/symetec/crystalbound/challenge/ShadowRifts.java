package com.symetec.crystalbound.challenge;

import net.minecraft.server.MinecraftServer;

/** Shadow Rifts that lead to the Hollow Court while its trial is available. */
public final class ShadowRifts {
    public static void register() {}

    public static void tick(MinecraftServer server) {}

    public static void clear() {}

    private ShadowRifts() {}
}
