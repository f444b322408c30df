// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.util.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public abstract class Player extends LivingEntity {
  private static final EntityDimensions STANDING = new EntityDimensions(0.6F, 1.8F, 1.62F), CROUCHING = new EntityDimensions(0.6F, 1.5F, 1.27F);
  private final Inventory inventory = new Inventory(this);
  private final Abilities abilities = new Abilities();
  public AbstractContainerMenu containerMenu = new AbstractContainerMenu();
  private boolean spectator;
  protected Player(Level level) {
    super(EntityTypes.PLAYER, level);
    getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
  }
  public Inventory getInventory() { return inventory; }
  public Abilities getAbilities() { return abilities; }
  public void onUpdateAbilities() {}
  @Override public boolean isSpectator() { return spectator; }
  // Stand-in helper (the game mode).
  public void setSpectator(boolean spectator) { this.spectator = spectator; }
  @Override public EntityDimensions getDimensions(Pose pose) { return pose == Pose.CROUCHING ? CROUCHING : STANDING; }
  @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot); }
  @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
    if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack); else super.setItemSlot(slot, stack);
  }
  /**
   * The last two arguments are ignored and the item gets no throw motion or pickup delay, unlike
   * Minecraft, which throws the dropped item from just below the eyes.
   */
  public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
    if (stack.isEmpty()) return null;
    ItemEntity entity = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
    level().addFreshEntity(entity);
    return entity;
  }
}
