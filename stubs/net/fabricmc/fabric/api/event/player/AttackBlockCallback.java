// Stand-in for Fabric API's AttackBlockCallback.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.core.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;

public interface AttackBlockCallback {
  Event<AttackBlockCallback> EVENT = EventFactory.createArrayBacked(AttackBlockCallback.class, ls -> (p, w, h, pos, d) -> {
    for (AttackBlockCallback l : ls) { InteractionResult r = l.interact(p, w, h, pos, d); if (r != InteractionResult.PASS) return r; }
    return InteractionResult.PASS;
  });
  InteractionResult interact(Player player, Level world, InteractionHand hand, BlockPos pos, Direction direction);
}
