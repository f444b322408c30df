// Stand-in for Minecraft's VoxelShape.
package net.minecraft.world.phys.shapes;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.phys.*;

public class VoxelShape {
  private final List<AABB> boxes;
  VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }
  public boolean isEmpty() { return boxes.isEmpty(); }
  /**
   * Returns the boxes as given, while Minecraft rebuilds merged boxes from its voxel data.
   */
  public List<AABB> toAabbs() { return boxes; }
  public VoxelShape move(double dx, double dy, double dz) { return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList()); }
  public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) { return AABB.clip(boxes, from, to, pos); }
  // The same shape: boxes are not merged.
  public VoxelShape optimize() { return this; }
}
