// Stand-in for Minecraft's Player: holds only the members that Crystalbound calls.
package net.minecraft.world.entity.player;

import net.minecraft.util.Prediction;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private static final EntityDimensions STANDING = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private static final EntityDimensions CROUCHING = EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
    private static final EntityDimensions LOW = EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F);
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public AbstractContainerMenu containerMenu = new AbstractContainerMenu(inventory);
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
    /** Stand-in helper: the game mode's part (spectators cannot be hurt or start trials). */
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    @Override public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) { case CROUCHING -> CROUCHING; case FALL_FLYING, SWIMMING -> LOW; default -> STANDING; };
    }
    /** Crouching also takes the crouching pose, as the host's pose update would. */
    @Override public void setShiftKeyDown(boolean down) {
        super.setShiftKeyDown(down);
        if (!isFallFlying()) setPose(down ? Pose.CROUCHING : Pose.STANDING);
    }
    public void startFallFlying() { fallFlying = true; setPose(Pose.FALL_FLYING); }
    public void stopFallFlying() { fallFlying = false; setPose(isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING); }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot); }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack); else super.setItemSlot(slot, stack);
    }

    /** Spawns the stack as an item entity at the player's eyes, with the thrown-item pickup delay. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        level().addFreshEntity(entity);
        return entity;
    }
}
