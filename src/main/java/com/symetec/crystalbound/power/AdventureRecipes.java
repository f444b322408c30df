/*
 * Builds the ingredient list for the crystal recipe of six powers: an Unbound Crystal followed by
 * one stack of each catalyst. Every other power gets an empty list, meaning it has no recipe.
 */
package com.symetec.crystalbound.power;

import com.symetec.crystalbound.item.CrystalItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Crystal recipes: an Unbound Crystal first, then the catalysts. Powers with an explicit catalyst
 * table in CrystalDiscovery have no recipe here.
 */
public final class AdventureRecipes {
    public static List<ItemStack> ingredients(Power power) {
        Item[] catalysts = switch (power) {
            case WORLDROOT -> new Item[]{Items.OAK_SAPLING, Items.MOSS_BLOCK, Items.MANGROVE_PROPAGULE, Items.SEA_PICKLE};
            case CATACLYSM -> new Item[]{Items.NETHER_STAR, Items.TNT, Items.END_CRYSTAL, Items.CRYING_OBSIDIAN};
            case USURPER -> new Item[]{Items.NETHERITE_INGOT, Items.NETHER_STAR};
            case TEMPO -> new Item[]{Items.ELYTRA, Items.CLOCK, Items.NETHERITE_INGOT, Items.WIND_CHARGE};
            case CLONE -> new Item[]{Items.TOTEM_OF_UNDYING, Items.ECHO_SHARD, Items.DIAMOND_BLOCK, Items.FERMENTED_SPIDER_EYE};
            case CONSTELLATION -> new Item[]{Items.NETHER_STAR, Items.END_CRYSTAL, Items.SPYGLASS, Items.AMETHYST_BLOCK};
            default -> new Item[0];
        };
        // Returning early stops a power with no catalysts from getting a recipe made of the
        // Unbound Crystal alone.
        if (catalysts.length == 0) return List.of();
        // A new modifiable list is built on each call. For USURPER it holds three stacks: the
        // Unbound Crystal, a netherite ingot and a nether star.
        List<ItemStack> recipe = new ArrayList<>(List.of(new ItemStack(CrystalItems.UNBOUND_CRYSTAL)));
        for (Item item : catalysts) recipe.add(new ItemStack(item));
        return recipe;
    }

    private AdventureRecipes() {}
}
