// Stand-in for Fabric API's ServerLivingEntityEvents.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.*;

public class ServerLivingEntityEvents {
  public static final Event<AllowDamage> ALLOW_DAMAGE = EventFactory.createArrayBacked(AllowDamage.class, ls -> (e, s, a) -> {
    for (AllowDamage l : ls) if (!l.allowDamage(e, s, a)) return false;
    return true;
  });
  public static final Event<AfterDeath> AFTER_DEATH = EventFactory.createArrayBacked(AfterDeath.class, ls -> (e, s) -> { for (AfterDeath l : ls) l.afterDeath(e, s); });
  public interface AllowDamage { boolean allowDamage(LivingEntity entity, DamageSource source, float amount); }
  public interface AfterDeath { void afterDeath(LivingEntity entity, DamageSource damageSource); }
}
