// Stand-in for Minecraft's FlintAndSteelItem: only its type matters to Crystalbound (the host's use action is not modelled).
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Item.Properties properties) { super(properties); }
}
