package com.symetec.crystalbound.challenge;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Control positions of the Time, Cataclysm, Worldroot and Shadow sites. */
public final class ChallengeLayout {
    private static final int[][] RING = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
    private static final int[][] VENTS = {{-8, -8}, {8, -8}, {8, 8}, {-8, 8}};
    private static final int[][] COURT = {{0, 15}, {0, 35}, {0, 55}, {18, 62}, {12, 66}, {24, 66}, {18, 56}};

    /**
     * Time pedestals, Cataclysm cores and Worldroot roots sit north, east, south and west of the
     * origin (0-3); Cataclysm vents (4-7) on the diagonals; the Shadow chambers, Regent chamber and
     * lamps (0-6) along the court's path.
     */
    public static BlockPos node(ChallengeKind kind, BlockPos origin, int index) {
        if (kind == ChallengeKind.SHADOW) return origin.offset(COURT[Math.clamp(index, 0, 6)][0], 0, COURT[Math.clamp(index, 0, 6)][1]);
        if (kind == ChallengeKind.CATACLYSM && index >= 4) return origin.offset(VENTS[Math.min(index - 4, 3)][0], 0, VENTS[Math.min(index - 4, 3)][1]);
        int radius = kind == ChallengeKind.WORLDROOT ? 14 : kind == ChallengeKind.CATACLYSM ? 12 : 10;
        int[] step = RING[Math.clamp(index, 0, 3)];
        return origin.offset(step[0] * radius, 0, step[1] * radius);
    }

    public static BlockPos rewardAltar(BlockPos origin) { return origin.offset(18, 0, 75); }

    public static void setCourtGates(ServerLevel level, ChallengeData.Site site, int mask) {}

    public static void repairCourtLighting(ServerLevel level, ChallengeData.Site s) {}

    public static void repairGroveDecor(ServerLevel level, ChallengeData.Site s) {}

    /** The heart tree above the origin: a sapling-high stump, or a full trunk and crown when grown. */
    public static void groveTree(BlockPos origin, boolean grown, BiConsumer<BlockPos, BlockState> out) {
        int height = grown ? 7 : 2;
        for (int y = 1; y <= height; y++) out.accept(origin.offset(0, y, 1), Blocks.OAK_LOG.defaultBlockState());
        if (!grown) return;
        BlockState leaves = Blocks.OAK_LEAVES.defaultBlockState().setValue(BlockStateProperties.PERSISTENT, true);
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) for (int y = height; y <= height + 2; y++)
            if (Math.abs(x) + Math.abs(z) + (y - height) < 5 && (x != 0 || z != 0 || y > height)) out.accept(origin.offset(x, y, z + 1), leaves);
    }

    private ChallengeLayout() {}
}
