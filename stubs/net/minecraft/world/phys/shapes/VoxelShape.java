// Stand-in for Minecraft's VoxelShape: a list of boxes in block-local coordinates, holding only the members Crystalbound calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return boxes.stream().reduce(AABB::minmax).get();
    }
    public VoxelShape move(double dx, double dy, double dz) { return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList()); }
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) { return AABB.clip(boxes, from, to, pos); }

    /** Drops boxes covered by another box and merges pairs that together form one box. */
    public VoxelShape optimize() {
        List<AABB> list = new ArrayList<>(boxes);
        for (boolean changed = true; changed; ) {
            changed = false;
            search:
            for (int i = 0; i < list.size(); i++) for (int j = 0; j < list.size(); j++) if (i != j) {
                AABB a = list.get(i), b = list.get(j), m = a.minmax(b);
                if (m.equals(a) || mergeable(a, b)) { list.set(i, m); list.remove(j); changed = true; break search; }
            }
        }
        return new VoxelShape(list);
    }

    private static boolean mergeable(AABB a, AABB b) {
        boolean x = a.minX == b.minX && a.maxX == b.maxX, y = a.minY == b.minY && a.maxY == b.maxY, z = a.minZ == b.minZ && a.maxZ == b.maxZ;
        return x && y && a.minZ <= b.maxZ && b.minZ <= a.maxZ || x && z && a.minY <= b.maxY && b.minY <= a.maxY
                || y && z && a.minX <= b.maxX && b.minX <= a.maxX;
    }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
