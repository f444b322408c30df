// Stand-in for Minecraft's ItemEntity.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public class ItemEntity extends Entity {
  private ItemStack item = ItemStack.EMPTY;
  private int pickupDelay, health = 5;
  public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
  public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
    this(EntityTypes.ITEM, level);
    setPos(x, y, z);
    item = stack;
  }
  public void setDefaultPickUpDelay() { pickupDelay = 10; }
  /**
   * Any damage source lowers the health here, while Minecraft first refuses sources the item
   * cannot be hurt by.
   */
  public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
    if (isRemoved() || (health -= (int) amount) > 0) return true;
    item.getItem().onDestroyed(this);
    discard();
    return true;
  }
}
