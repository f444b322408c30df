package com.symetec.crystalbound.challenge;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The invisible Midnight Ascent course at Y 1000, run along +Z. */
public final class TempoCourse {
    public static final double FLOOR = 1000.0, LENGTH = 2000.0;

    public record Gate(AABB opening, boolean jump, boolean crouch) {}

    public record Geometry(List<AABB> solids, AABB bounds, List<Gate> gates) {}

    public static Geometry geometry(BlockPos origin, long run) {
        Vec3 start = start(origin);
        AABB floor = new AABB(start.x - 3.5, FLOOR - 1, start.z - 4, start.x + 3.5, FLOOR, finishZ(origin) + 8);
        return new Geometry(List.of(floor), floor.expandTowards(0, 7, 0), List.of());
    }

    public static int lane(int checkpoint, long run) { return 0; }

    public static Vec3 start(BlockPos origin) { return new Vec3(origin.getX() + 0.5, FLOOR, origin.getZ() + 0.5); }

    public static Vec3 checkpointStart(BlockPos origin, int checkpoint, long run) { return start(origin); }

    public static double finishZ(BlockPos origin) { return origin.getZ() + 0.5 + LENGTH; }

    public static double autoRunVelocity(int ticks) { return 0.75; }

    private TempoCourse() {}
}
