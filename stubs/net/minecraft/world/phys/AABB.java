// Stand-in for Minecraft's AABB.
package net.minecraft.world.phys;

import net.minecraft.core.*;

public class AABB {
  public final double minX, minY, minZ, maxX, maxY, maxZ;
  public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
    minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
    maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
  }
  public AABB(BlockPos p) { this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1); }
  public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }
  public AABB inflate(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); }
  public AABB inflate(double d) { return inflate(d, d, d); }
  public AABB deflate(double d) { return inflate(-d); }
  public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
  public AABB expandTowards(double dx, double dy, double dz) {
    return new AABB(minX + Math.min(0, dx), minY + Math.min(0, dy), minZ + Math.min(0, dz), maxX + Math.max(0, dx), maxY + Math.max(0, dy), maxZ + Math.max(0, dz));
  }
  public boolean intersects(AABB o) { return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ; }
  public boolean contains(Vec3 v) { return v.x >= minX && v.x < maxX && v.y >= minY && v.y < maxY && v.z >= minZ && v.z < maxZ; }
  public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }
  public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
    double best = 2; Direction face = null;
    double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
    Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
    for (AABB box : boxes) {
      double[] lo = {box.minX + pos.getX(), box.minY + pos.getY(), box.minZ + pos.getZ()}, hi = {box.maxX + pos.getX(), box.maxY + pos.getY(), box.maxZ + pos.getZ()};
      for (int a = 0; a < 3; a++) {
        double t = ((d[a] > 0 ? lo[a] : hi[a]) - o[a]) / d[a];
        boolean enters = d[a] != 0 && t >= 0 && t <= 1 && t < best;
        for (int b = 0; b < 3; b++) if (b != a) enters &= o[b] + d[b] * t >= lo[b] - 1.0E-7 && o[b] + d[b] * t <= hi[b] + 1.0E-7;
        if (enters) { best = t; face = faces[a][d[a] > 0 ? 0 : 1]; }
      }
    }
    return face == null ? null : new BlockHitResult(from.add(to.subtract(from).scale(best)), face, pos, false);
  }
  @Override public boolean equals(Object o) { return o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ; }
  @Override public int hashCode() { return getCenter().hashCode(); }
}
