// Stand-in for Minecraft's ChunkPos.
package net.minecraft.world.level;

import net.minecraft.core.*;

public record ChunkPos(int x, int z) {
  public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }
  /**
   * Adds 7, while Minecraft adds 8 for the middle block.
   */
  public int getMiddleBlockX() { return (x << 4) + 7; }
  public int getMiddleBlockZ() { return (z << 4) + 7; }
}
