package com.symetec.crystalbound.challenge;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Layout of the Constellation observatory. */
public final class ConstellationObservatory {
    /**
     * 41 x 25 x 41 around the anchor.
     */
    public static AABB bounds(BlockPos origin) { return new AABB(origin).inflate(20, 12, 20); }

    /**
     * Nodes on a hexagon: the retired offering nodes (0-3) on an inner ring of radius 5, the six
     * star controls (4-9) on an outer ring of radius 10.
     */
    public static BlockPos node(BlockPos origin, int index) {
        // Steps of 60 degrees; for example index 4 at 240 degrees and radius 10 gives offset (-5,
        // 0, -9).
        double a = index * Math.PI / 3, radius = index < 4 ? 5 : 10;
        return origin.offset((int) Math.round(Math.cos(a) * radius), 0, (int) Math.round(Math.sin(a) * radius));
    }

    /** The observatory: a floor under its box, the anchor at the origin and star s at node 4 + s with index s. */
    public static void build(BlockPos origin, BiConsumer<BlockPos, BlockState> out) {
        ChallengeLayout.floor(bounds(origin), origin.getY() - 1, out);
        out.accept(origin, ChallengeLayout.control(ChallengeKind.CONSTELLATION, true, 0));
        // Star s stands at node 4 + s and carries index s.
        for (int star = 0; star < 6; star++) out.accept(node(origin, 4 + star), ChallengeLayout.control(ChallengeKind.CONSTELLATION, false, star));
    }

    private ConstellationObservatory() {}
}
