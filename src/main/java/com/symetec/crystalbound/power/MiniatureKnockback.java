package com.symetec.crystalbound.power;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Knockback for players shrunk by Miniature; nothing shrinks a player yet, so the impulse is unchanged. */
public final class MiniatureKnockback {
    /**
     * Returns the vector it was given, unchanged.
     */
    public static Vec3 impulse(ServerPlayer player, Vec3 base) { return base; }

    private MiniatureKnockback() {}
}
