// Stand-in for Minecraft's PathNavigation (no path finding or movement).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.*;

public class PathNavigation {
  private BlockPos targetPos;
  /**
   * Always true in this stub; the game returns false when no path is found.
   */
  public boolean moveTo(double x, double y, double z, double speed) { targetPos = BlockPos.containing(x, y, z); return true; }
}
