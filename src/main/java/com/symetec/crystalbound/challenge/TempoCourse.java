package com.symetec.crystalbound.challenge;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The invisible Midnight Ascent course: a 7-wide floor at Y 1000 run along +Z, with 62 gate walls
 * whose one open lane may hold a low amber bar (jump) or a high violet bar (crouch). Lanes and bars
 * come from the run number, so each run's course differs and the client can rebuild it.
 */
public final class TempoCourse {
    /**
     * Gate i lies at start + 32 + 31i, so the last gate (i = 61) is at 1923, before the finish at
     * 2000.
     */
    public static final double FLOOR = 1000.0, LENGTH = 2000.0, FIRST_GATE = 32.0, SPACING = 31.0, HALF_WIDTH = 3.5;
    public static final int GATES = 62, LANES = 3;

    public record Gate(AABB opening, boolean jump, boolean crouch) {}

    public record Geometry(List<AABB> solids, AABB bounds, List<Gate> gates) {}

    public static Geometry geometry(BlockPos origin, long run) {
        Vec3 start = start(origin);
        double west = start.x - HALF_WIDTH, east = start.x + HALF_WIDTH, end = finishZ(origin);
        // The floor slab sits just below FLOOR, and two side walls stand 4 high, running from 4
        // behind the start to 8 past the finish.
        List<AABB> solids = new ArrayList<>(List.of(new AABB(west, FLOOR - 1, start.z - 4, east, FLOOR, end + 8),
                new AABB(west - 1, FLOOR, start.z - 4, west, FLOOR + 4, end + 8), new AABB(east, FLOOR, start.z - 4, east + 1, FLOOR + 4, end + 8)));
        List<Gate> gates = new ArrayList<>();
        for (int i = 0; i < GATES; i++) {
            // The seed must match the one in lane(), so checkpoints land in the same lane as the
            // gate and the client rebuilds the same course.
            Random random = new Random(run * 1_000_003L + i);
            // bar 2 makes a jump bar and bar 3 a crouch bar; 0 and 1 leave the lane clear, so
            // about half the gates have no bar.
            int lane = random.nextInt(LANES), bar = random.nextInt(4);
            // Lanes 0, 1 and 2 are centred at -2, 0 and +2 blocks from the course centre.
            double z = start.z + FIRST_GATE + i * SPACING, centre = start.x + (lane - 1) * 2.0;
            // Each opening is 2 wide, 3 high and 1 deep.
            AABB opening = new AABB(centre - 1, FLOOR, z, centre + 1, FLOOR + 3, z + 1);
            gates.add(new Gate(opening, bar == 2, bar == 3));
            solids.add(new AABB(west, FLOOR, z, opening.minX, FLOOR + 4, z + 1));
            solids.add(new AABB(opening.maxX, FLOOR, z, east, FLOOR + 4, z + 1));
            solids.add(new AABB(opening.minX, FLOOR + 3, z, opening.maxX, FLOOR + 4, z + 1));
            // The jump bar rises 0.7 from the floor; the crouch bar fills from 1.65 up to the
            // lintel at 3.
            if (bar == 2) solids.add(new AABB(opening.minX, FLOOR, z, opening.maxX, FLOOR + 0.7, z + 1));
            if (bar == 3) solids.add(new AABB(opening.minX, FLOOR + 1.65, z, opening.maxX, FLOOR + 3, z + 1));
        }
        // The bounds reach 2 below and 6 above the floor.
        return new Geometry(List.copyOf(solids), new AABB(west, FLOOR - 2, start.z - 4, east, FLOOR + 6, end + 8), List.copyOf(gates));
    }

    public static int lane(int checkpoint, long run) { return new Random(run * 1_000_003L + checkpoint).nextInt(LANES); }

    public static Vec3 start(BlockPos origin) { return new Vec3(origin.getX() + 0.5, FLOOR, origin.getZ() + 0.5); }

    /** Eleven blocks before the gate's line, centred in its lane; the start itself for the first gate. */
    public static Vec3 checkpointStart(BlockPos origin, int checkpoint, long run) {
        if (checkpoint <= 0) return start(origin);
        Vec3 start = start(origin);
        // Checkpoint 1 starts at start.z + 32 + 31 − 11 = start.z + 52, which is 11 before gate
        // 1's line at 63.
        return new Vec3(start.x + (lane(checkpoint, run) - 1) * 2.0, FLOOR, start.z + FIRST_GATE + checkpoint * SPACING - 11);
    }

    public static double finishZ(BlockPos origin) { return origin.getZ() + 0.5 + LENGTH; }

    /**
     * The speed is a constant 0.75 at every tick count.
     */
    public static double autoRunVelocity(int ticks) { return 0.75; }

    private TempoCourse() {}
}
