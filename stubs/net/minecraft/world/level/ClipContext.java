// Stand-in for Minecraft's ClipContext (fluids are not modelled).
package net.minecraft.world.level;

import net.minecraft.core.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.*;
import net.minecraft.world.phys.shapes.*;

public record ClipContext(Vec3 getFrom, Vec3 getTo, Block block, Fluid fluid, Entity entity) {
  /**
   * The entity is ignored, while Minecraft passes it to the block as collision context.
   */
  public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) { return block == Block.OUTLINE ? state.getShape(level, pos) : state.getCollisionShape(level, pos); }
  public enum Block { COLLIDER, OUTLINE }
  public enum Fluid { NONE }
}
