// Stand-in for Minecraft's Inventory: 36 main slots, then feet/legs/chest/head (36-39) and the off hand (40).
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;

public class Inventory {
  private static final EquipmentSlot[] EQUIPMENT = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
  private final Player player;
  private final ItemStack[] items = new ItemStack[36];
  private int selected;
  public Inventory(Player player) { this.player = player; Arrays.fill(items, ItemStack.EMPTY); }
  public int getContainerSize() { return 41; }
  public ItemStack getItem(int slot) { return slot < 36 ? items[slot] : player.getItemBySlot(EQUIPMENT[slot - 36]); }
  public void setItem(int slot, ItemStack stack) { if (slot < 36) items[slot] = stack; else player.setItemSlot(EQUIPMENT[slot - 36], stack); }
  public int getSelectedSlot() { return selected; }
  public ItemStack getSelectedItem() { return items[selected]; }
  // Ticks every stack; a main slot other than the selected one has no equipment slot.
  public void tick() {
    for (int slot = 0; slot < getContainerSize(); slot++) if (!getItem(slot).isEmpty())
      getItem(slot).getItem().inventoryTick(getItem(slot), (ServerLevel) player.level(), player,
          slot < 36 ? (slot == selected ? EquipmentSlot.MAINHAND : null) : EQUIPMENT[slot - 36]);
  }
  // Tops up matching stacks (selected slot, off hand, main slots), then fills empty main slots; false if not all of it fit.
  public boolean add(ItemStack stack) {
    if (stack.isEmpty()) return false;
    List<Integer> order = new ArrayList<>(List.of(selected, 40));
    for (int i = 0; i < 36; i++) order.add(i);
    for (int slot : order) {
      ItemStack held = getItem(slot);
      int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
      if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) && moved > 0) { held.grow(moved); stack.shrink(moved); }
    }
    for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) if (items[slot].isEmpty()) {
      items[slot] = stack.copyWithCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
      stack.shrink(items[slot].getCount());
    }
    return stack.isEmpty();
  }
}
