// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.core.*;
import net.minecraft.world.entity.*;

public class DamageSources {
  /**
   * These are fresh direct holders, not entries of the damage type registry as in Minecraft.
   */
  private static final DamageType MAGIC = new DamageType("magic"), EXPLOSION = new DamageType("explosion"), IN_FIRE = new DamageType("in_fire");
  public DamageSource magic() { return new DamageSource(Holder.direct(MAGIC), null, null); }
  public DamageSource inFire() { return new DamageSource(Holder.direct(IN_FIRE), null, null); }
  public DamageSource explosion(Entity source, Entity attacker) { return new DamageSource(Holder.direct(EXPLOSION), source, attacker); }
}
