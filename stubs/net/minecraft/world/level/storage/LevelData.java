// Stand-in for Minecraft's LevelData: only the world spawn that the mod reads.
package net.minecraft.world.level.storage;

import net.minecraft.core.*;

public interface LevelData {
  record RespawnData(BlockPos pos) {}
}
