package com.symetec.crystalbound.challenge;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Weapons of Shadow and Time guardians: ranged weapons stay, empty hands get an iron sword. */
public final class TrialEquipment {
    public static void weapon(Mob mob) {
        // Any held item, ranged or not, is kept; only an empty main hand gets the sword.
        if (mob.getMainHandItem().isEmpty()) mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
    }

    private TrialEquipment() {}
}
