package com.symetec.crystalbound.challenge;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Layout of the Constellation observatory. */
public final class ConstellationObservatory {
    public static AABB bounds(BlockPos origin) { return new AABB(origin).inflate(20, 12, 20); }

    public static BlockPos node(BlockPos origin, int index) {
        double a = index * Math.PI / 3;
        return origin.offset((int) Math.round(Math.cos(a) * 10), 0, (int) Math.round(Math.sin(a) * 10));
    }

    public static void build(BlockPos origin, BiConsumer<BlockPos, BlockState> out) {
        out.accept(origin, ChallengeLayout.control(ChallengeKind.CONSTELLATION, true, 0));
    }

    private ConstellationObservatory() {}
}
