// Stand-in for Minecraft's BoneMealItem: only its type matters to Crystalbound (the host's use action is not modelled).
package net.minecraft.world.item;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) { super(properties); }
}
