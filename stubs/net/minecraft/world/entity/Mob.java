// Stand-in for Minecraft's Mob: no AI, despawning or drops, so those settings are not kept.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.*;
import net.minecraft.world.level.*;

public class Mob extends LivingEntity {
  private final PathNavigation navigation = new PathNavigation();
  private boolean noAi;
  protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
  public boolean isNoAi() { return noAi; }
  public void setNoAi(boolean noAi) { this.noAi = noAi; }
  public void setPersistenceRequired() {}
  public void setCanPickUpLoot(boolean can) {}
  public void setDropChance(EquipmentSlot slot, float chance) {}
  public void setTarget(LivingEntity target) {}
  public PathNavigation getNavigation() { return navigation; }
  public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createMobAttributes() {
    return new net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder();
  }
}
