// Stand-in for Minecraft's WorldGenLevel: what a structure piece writes into (the ServerLevel itself).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldGenLevel extends BlockGetter {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    ServerLevel getLevel();
    long getSeed();
}
