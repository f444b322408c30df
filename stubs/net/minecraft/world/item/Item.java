// Stand-in for Minecraft's Item: rarity and fire resistance have no effect.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.component.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;

public class Item implements ItemLike {
  public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
  final int maxStackSize;
  public Item(Properties properties) { Objects.requireNonNull(properties.id, "Item id not set"); maxStackSize = properties.maxStackSize; }
  @Override public Item asItem() { return this; }
  /**
   * Always PASS here, while Minecraft's base item can also eat or equip the stack according to its
   * components.
   */
  public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
  public void onDestroyed(ItemEntity entity) {}
  public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {}
  public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {}
  public interface TooltipContext { TooltipContext EMPTY = new TooltipContext() {}; }
  public static class Properties {
    ResourceKey<Item> id;
    int maxStackSize = 64;
    public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
    public Properties stacksTo(int maxStackSize) { this.maxStackSize = maxStackSize; return this; }
    public Properties rarity(Rarity rarity) { return this; }
    public Properties fireResistant() { return this; }
  }
}
