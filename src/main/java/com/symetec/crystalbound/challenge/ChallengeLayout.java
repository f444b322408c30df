package com.symetec.crystalbound.challenge;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

/** Layout of the Time, Cataclysm, Worldroot and Shadow sites. */
public final class ChallengeLayout {
    /**
     * Unit steps {x, z} for north, east, south and west, indices 0-3.
     */
    private static final int[][] RING = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
    /**
     * Diagonal offsets 8 blocks out on both axes, for vents 4-7.
     */
    private static final int[][] VENTS = {{-8, -8}, {8, -8}, {8, 8}, {-8, 8}};
    /**
     * {x, z} offsets in node() order: chambers 0-2, the Regent chamber 3, then lamps 4-6, which
     * get amethyst above.
     */
    private static final int[][] COURT = {{0, 15}, {0, 35}, {0, 55}, {18, 62}, {12, 66}, {24, 66}, {18, 56}};
    // The court's walls as {x0, z0, x1, z1} from the origin, and the doorway centre in each after chamber 0-2.
    private static final int[][] WALLS = {{-33, 25, 42, 25}, {-33, 45, 42, 45}, {9, 46, 9, 81}};
    private static final int[][] DOORS = {{0, 25}, {0, 45}, {9, 62}};
    // The purple path's corners: along the chambers, through the Regent's doorway, to the return gate.
    private static final int[][] PATH = {{0, 0}, {0, 62}, {18, 62}, {18, 77}};

    /**
     * Time pedestals, Cataclysm cores and Worldroot roots sit north, east, south and west of the
     * origin (0-3); Cataclysm vents (4-7) on the diagonals; the Shadow chambers, Regent chamber and
     * lamps (0-6) along the court's path.
     */
    public static BlockPos node(ChallengeKind kind, BlockPos origin, int index) {
        // The index is clamped to 0-6, so out-of-range values land on the first or last spot and
        // never throw.
        if (kind == ChallengeKind.SHADOW) return origin.offset(COURT[Math.clamp(index, 0, 6)][0], 0, COURT[Math.clamp(index, 0, 6)][1]);
        // Any index above 7 reuses vent 7's spot.
        if (kind == ChallengeKind.CATACLYSM && index >= 4) return origin.offset(VENTS[Math.min(index - 4, 3)][0], 0, VENTS[Math.min(index - 4, 3)][1]);
        // Worldroot 14, Cataclysm 12, others 10; Time node 1 sits at origin + (10, 0, 0).
        int radius = kind == ChallengeKind.WORLDROOT ? 14 : kind == ChallengeKind.CATACLYSM ? 12 : 10;
        // Indices outside 0-3 clamp to north or west.
        int[] step = RING[Math.clamp(index, 0, 3)];
        return origin.offset(step[0] * radius, 0, step[1] * radius);
    }

    /**
     * The plain building of the Time, Worldroot, Cataclysm and Shadow trials: a floor under the
     * play area, the anchor at the origin and each node where node() puts it.
     */
    public static void build(ChallengeKind kind, BlockPos origin, BiConsumer<BlockPos, BlockState> out) {
        // The floor is one below the origin; a detached Site gives the bounds, so nothing is
        // recorded in ChallengeData.
        floor(ChallengeService.bounds(new ChallengeData.Site(kind, origin)), origin.getY() - 1, out);
        out.accept(origin, control(kind, true, 0));
        // Matches node(): Cataclysm has 4 cores and 4 vents, Shadow 7 spots, the others 4.
        int nodes = kind == ChallengeKind.CATACLYSM ? 8 : kind == ChallengeKind.SHADOW ? 7 : 4;
        for (int i = 0; i < nodes; i++) {
            BlockPos node = node(kind, origin, i);
            out.accept(node, control(kind, false, i));
            // Red glass sits two above each core only, not above the vents.
            if (kind == ChallengeKind.CATACLYSM && i < 4) out.accept(node.above(2), Blocks.STAINED_GLASS.pick(DyeColor.RED).defaultBlockState());
            if (kind == ChallengeKind.SHADOW && i >= 4) out.accept(node.above(), Blocks.AMETHYST_BLOCK.defaultBlockState());
        }
        // The reactor's blast pillars shelter the vents on the diagonals.
        if (kind == ChallengeKind.CATACLYSM) for (int[] c : new int[][]{{-5, -5}, {5, -5}, {5, 5}, {-5, 5}})
            for (int y = 0; y < 4; y++) out.accept(origin.offset(c[0], y, c[1]), Blocks.POLISHED_DEEPSLATE.defaultBlockState());
        if (kind == ChallengeKind.SHADOW) {
            // The altar reuses the anchor block with index 7, set apart from the origin anchor at
            // index 0.
            out.accept(rewardAltar(origin), control(kind, true, 7));
            // Walls are 6 blocks high over inclusive x and z ranges.
            for (int[] w : WALLS) for (int x = w[0]; x <= w[2]; x++) for (int z = w[1]; z <= w[3]; z++) for (int y = 0; y < 6; y++)
                out.accept(origin.offset(x, y, z), Blocks.DEEPSLATE_BRICKS.defaultBlockState());
            // All three doorways start sealed; setCourtGates opens them.
            for (int i = 0; i < 3; i++) doorway(origin, i, Blocks.TINTED_GLASS.defaultBlockState(), out);
            courtLighting(origin, out);
        }
        if (kind == ChallengeKind.WORLDROOT) groveTree(origin, false, out);
    }

    /** A deepslate floor across the box at height y. */
    public static void floor(AABB box, int y, BiConsumer<BlockPos, BlockState> out) {
        // Covers each whole block from the rounded-down minimum to below the maximum; minX 0.5 and
        // maxX 3 give x = 0, 1, 2.
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++) for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++)
            out.accept(new BlockPos(x, y, z), Blocks.DEEPSLATE_TILES.defaultBlockState());
    }

    /** The kind's anchor or node block with its index. */
    public static BlockState control(ChallengeKind kind, boolean anchor, int index) {
        // Needs ChallengeBlocks.register() first; the maps are empty before that.
        return (anchor ? ChallengeBlocks.ANCHORS : ChallengeBlocks.NODES).get(kind).defaultBlockState().setValue(ChallengeBlocks.INDEX, index);
    }

    /**
     * Two blocks short of the path's end at (18, 77).
     */
    public static BlockPos rewardAltar(BlockPos origin) { return origin.offset(18, 0, 75); }

    /** Opens the doorway after chamber i when bit i of the mask is set and seals the others with tinted glass. */
    public static void setCourtGates(ServerLevel level, ChallengeData.Site site, int mask) {
        // Bit i opens doorway i; mask 0b101 opens doorways 0 and 2 and seals 1.
        for (int i = 0; i < 3; i++) doorway(site.origin, i, ((mask >> i) & 1) != 0 ? Blocks.AIR.defaultBlockState()
                : Blocks.TINTED_GLASS.defaultBlockState(), (pos, state) -> level.setBlock(pos, state, Block.UPDATE_ALL));
    }

    /** Every 5 seconds, puts back any missing block of the purple path and its lights. */
    public static void repairCourtLighting(ServerLevel level, ChallengeData.Site s) {
        // Acts only when game time is a multiple of 100 ticks, so calling it every tick rewrites
        // the path once per 5 seconds.
        if (level.getGameTime() % 100 == 0) courtLighting(s.origin, (pos, state) -> level.setBlock(pos, state, Block.UPDATE_ALL));
    }

    /** The 3 x 3 doorway in the wall after chamber i. */
    private static void doorway(BlockPos origin, int i, BlockState state, BiConsumer<BlockPos, BlockState> out) {
        // Doorways 0 and 1 span x -1..+1 in walls along x; doorway 2 spans z in the x = 9 wall;
        // all are 3 high from the floor.
        for (int a = -1; a <= 1; a++) for (int y = 0; y < 3; y++)
            out.accept(origin.offset(DOORS[i][0] + (i < 2 ? a : 0), y, DOORS[i][1] + (i < 2 ? 0 : a)), state);
    }

    /** The purple path set into the floor, with a sea lantern every fifth block. */
    private static void courtLighting(BlockPos origin, BiConsumer<BlockPos, BlockState> out) {
        int step = 0;
        // Each leg steps from one corner toward the next, so the path starts one block past (0,
        // 0). step runs on across legs, so the lanterns keep a 5-block spacing through turns: 62 +
        // 18 + 15 = 95 blocks, a lantern at (0, 1), (0, 6) and so on.
        for (int c = 1; c < PATH.length; c++) for (int[] at = PATH[c - 1].clone(); at[0] != PATH[c][0] || at[1] != PATH[c][1]; step++) {
            // Corners differ on one axis only, so each leg is a straight line.
            at[0] += Integer.signum(PATH[c][0] - at[0]); at[1] += Integer.signum(PATH[c][1] - at[1]);
            // One below the origin, so the path replaces floor tiles.
            out.accept(origin.offset(at[0], -1, at[1]), (step % 5 == 0 ? Blocks.SEA_LANTERN : Blocks.PURPUR_BLOCK).defaultBlockState());
        }
    }

    /** The grove's decoration is protected structure that nothing can remove, so it never needs restoring. */
    public static void repairGroveDecor(ServerLevel level, ChallengeData.Site s) {}

    /** The heart tree above the origin: a sapling-high stump, or a full trunk and crown when grown. */
    public static void groveTree(BlockPos origin, boolean grown, BiConsumer<BlockPos, BlockState> out) {
        // The log column stands at z + 1, 2 logs high as a stump and 7 when grown.
        int height = grown ? 7 : 2;
        for (int y = 1; y <= height; y++) out.accept(origin.offset(0, y, 1), Blocks.OAK_LOG.defaultBlockState());
        if (!grown) return;
        // PERSISTENT stops the crown from decaying.
        BlockState leaves = Blocks.OAK_LEAVES.defaultBlockState().setValue(BlockStateProperties.PERSISTENT, true);
        // The crown is a diamond that narrows as it rises: |x| + |z| up to 4 at the trunk top, 3
        // one above, 2 at the top. The centre of the bottom layer is skipped because the top log
        // is there.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) for (int y = height; y <= height + 2; y++)
            if (Math.abs(x) + Math.abs(z) + (y - height) < 5 && (x != 0 || z != 0 || y > height)) out.accept(origin.offset(x, y, z + 1), leaves);
    }

    private ChallengeLayout() {}
}
