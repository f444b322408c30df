// Stand-in for Minecraft's Shapes.
package net.minecraft.world.phys.shapes;

import java.util.*;
import net.minecraft.world.phys.*;

public class Shapes {
  private static final VoxelShape EMPTY = new VoxelShape(List.of()), BLOCK = create(new AABB(0, 0, 0, 1, 1, 1));
  public static VoxelShape empty() { return EMPTY; }
  public static VoxelShape block() { return BLOCK; }
  public static VoxelShape create(AABB box) { return new VoxelShape(List.of(box)); }
  /**
   * Only appends the boxes to one list, while Minecraft merges them into one combined shape.
   */
  public static VoxelShape or(VoxelShape first, VoxelShape... others) {
    List<AABB> all = new ArrayList<>(first.toAabbs());
    for (VoxelShape s : others) all.addAll(s.toAabbs());
    return new VoxelShape(all);
  }
}
