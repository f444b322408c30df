// Stand-in for Minecraft's WorldBorder.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.*;

public class WorldBorder {
  /**
   * A fixed half-size here; Minecraft's border can be moved and resized.
   */
  private static final double HALF = 2.9999984E7;
  public boolean isWithinBounds(double x, double z) { return x >= -HALF && x < HALF && z >= -HALF && z < HALF; }
  public boolean isWithinBounds(AABB box) { return isWithinBounds(box.minX, box.minZ) && isWithinBounds(box.maxX - 1.0E-5, box.maxZ - 1.0E-5); }
}
