// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.*;
import net.fabricmc.fabric.api.entity.event.v1.*;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public abstract class LivingEntity extends Entity {
  private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
  private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
  private float health;
  protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
    super(type, level);
    var defaults = net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry.get(type);
    if (defaults != null) defaults.values().forEach((attribute, value) -> getAttribute(attribute).setBaseValue(value));
    health = getMaxHealth();
  }
  public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.computeIfAbsent(attribute, AttributeInstance::new); }
  public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }
  public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
  public float getHealth() { return Math.min(health, getMaxHealth()); }
  public void setHealth(float health) { this.health = Math.clamp(health, 0F, getMaxHealth()); }
  @Override public boolean isAlive() { return super.isAlive() && getHealth() > 0; }
  public boolean isFallFlying() { return false; }
  public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
    if (!isAlive() || isSpectator() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
    // Armor, resistance and invulnerability ticks do not apply here; the whole amount comes off
    // health.
    setHealth(getHealth() - amount);
    // The entity is discarded at once here, where Minecraft plays out its death before removing
    // it.
    if (getHealth() <= 0) { ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source); discard(); }
    return true;
  }
  public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
  public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
  public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
  public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
  public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slot(hand)); }
  public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slot(hand), stack); }
  private static EquipmentSlot slot(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }
}
