// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.*;
import net.minecraft.resources.*;

public class SoundEvents {
  public static final SoundEvent AMETHYST_BLOCK_CHIME = sound("block.amethyst_block.chime"), AMETHYST_CLUSTER_BREAK = sound("block.amethyst_cluster.break"),
      ARROW_HIT_PLAYER = sound("entity.arrow.hit_player"), BELL_BLOCK = sound("block.bell.use"), FIRE_EXTINGUISH = sound("block.fire.extinguish"),
      UI_TOAST_CHALLENGE_COMPLETE = sound("ui.toast.challenge_complete");
  /**
   * Direct holders here; Minecraft's constants are references into the sound event registry.
   */
  public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(sound("entity.generic.explode")), NOTE_BLOCK_BELL = Holder.direct(sound("block.note_block.bell"));
  private static SoundEvent sound(String path) { return new SoundEvent(Identifier.withDefaultNamespace(path)); }
}
