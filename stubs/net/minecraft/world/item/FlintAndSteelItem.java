// Stand-in for Minecraft's FlintAndSteelItem.
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
  public FlintAndSteelItem(Item.Properties properties) { super(properties); }
}
