// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.*;

public class ItemStack {
  public static final ItemStack EMPTY = new ItemStack(null, 0);
  private final Item item;
  private int count;
  private final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();
  public ItemStack(ItemLike item) { this(item, 1); }
  public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }
  public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
  public Item getItem() { return isEmpty() ? Items.AIR : item; }
  public int getCount() { return isEmpty() ? 0 : count; }
  public void grow(int amount) { if (this != EMPTY) count += amount; }
  public void shrink(int amount) { grow(-amount); }
  public int getMaxStackSize() { return getItem().maxStackSize; }
  public boolean is(Item item) { return getItem() == item; }
  public boolean is(TagKey<Item> tag) { return tag.contains(getItem()); }
  public ItemStack copy() { return copyWithCount(getCount()); }
  public ItemStack copyWithCount(int count) {
    if (isEmpty()) return EMPTY;
    ItemStack copy = new ItemStack(item, count);
    copy.enchantments.putAll(enchantments);
    return copy;
  }
  public boolean isEnchanted() { return !enchantments.isEmpty(); }
  public void enchant(Holder<Enchantment> enchantment, int level) { if (!isEmpty()) enchantments.merge(enchantment, level, Math::max); }
  /**
   * Only enchantments are compared here; the game compares every data component of both stacks.
   */
  public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.getItem() == b.getItem() && a.enchantments.equals(b.enchantments); }
}
