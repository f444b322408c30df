// Stand-in for Fabric API's PlayerBlockBreakEvents.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.core.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;

public class PlayerBlockBreakEvents {
  public static final Event<Before> BEFORE = EventFactory.createArrayBacked(Before.class, ls -> (w, p, pos, s, be) -> {
    for (Before l : ls) if (!l.beforeBlockBreak(w, p, pos, s, be)) return false;
    return true;
  });
  /**
   * blockEntity is a plain Object here; Fabric passes a nullable BlockEntity.
   */
  public interface Before { boolean beforeBlockBreak(Level world, Player player, BlockPos pos, BlockState state, Object blockEntity); }
}
