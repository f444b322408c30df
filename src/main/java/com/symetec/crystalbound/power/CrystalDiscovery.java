/*
 * Records which powers and ingredients a player has found by scanning their inventory, and answers
 * which items act as catalysts for each power. Two static tables drive it: the ingredient array,
 * whose index is the discovery bit passed to PowerState, and a per-power catalyst map built once
 * at class load. scan walks every inventory slot and feeds each find into the player's PowerState.
 * Only when something new was recorded does it mark the saved PowerData dirty and push the state
 * to the client through PowerNetwork. bit, isCatalystFor and catalysts are read-only lookups over
 * those tables.
 */
package com.symetec.crystalbound.power;

import com.symetec.crystalbound.item.CrystalItems;
import com.symetec.crystalbound.network.PowerNetwork;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Server-side discovery of powers and ingredients from a player's inventory. Each ingredient's
 * discovery bit is its index in the ingredient table.
 */
public final class CrystalDiscovery {
    /**
     * Returned as-is by ingredientCount; it is a literal rather than computed from INGREDIENTS, so
     * editing the table does not change it.
     */
    public static final int INGREDIENT_COUNT = 100;
    /**
     * Order matters: an item's position is its discovery bit, so inserting or reordering entries
     * shifts the bit of every later item. Lookups compare by identity and return the first match.
     */
    private static final Item[] INGREDIENTS = {
        CrystalItems.UNBOUND_CRYSTAL,
        Items.BLAZE_ROD, Items.MAGMA_CREAM, Items.FIRE_CHARGE,
        Items.HEART_OF_THE_SEA, Items.PRISMARINE_CRYSTALS, Items.NAUTILUS_SHELL,
        Items.OBSIDIAN, Items.IRON_BLOCK, Items.SHIELD,
        Items.CLOCK, Items.LAPIS_BLOCK, Items.REDSTONE_BLOCK, Items.ENDER_PEARL,
        Items.DIAMOND_BLOCK, Items.NETHERITE_INGOT,
        Items.RAW_COPPER, Items.COAL, Items.RAW_IRON, Items.RAW_GOLD, Items.DIAMOND,
        Items.ANCIENT_DEBRIS,
        Items.BONE, Items.ROTTEN_FLESH, Items.SOUL_SAND, Items.WITHER_SKELETON_SKULL,
        Items.ENCHANTED_BOOK, Items.IRON_SWORD, Items.GOLD_BLOCK,
        Items.EMERALD_BLOCK, Items.COPPER_BLOCK.weathering().unaffected(), Items.RAW_IRON_BLOCK, Items.RAW_COPPER_BLOCK,
        Items.RAW_GOLD_BLOCK,
        Items.TRIDENT, Items.IRON_CHAIN, Items.WITHER_ROSE,
        Items.AMETHYST_SHARD, Items.WIND_CHARGE, Items.PHANTOM_MEMBRANE,
        Items.SLIME_BALL, Items.NETHER_STAR,
        Items.GLOWSTONE, Items.FEATHER, Items.KELP, Items.LAPIS_LAZULI, Items.REDSTONE,
        Items.GHAST_TEAR, Items.ECHO_SHARD, Items.NETHERITE_SCRAP, Items.RABBIT_FOOT,
        Items.FERMENTED_SPIDER_EYE, Items.INK_SAC, Items.SPIDER_EYE,
        Items.DISPENSER, Items.OBSERVER, Items.BEACON,
        Items.RECOVERY_COMPASS, Items.CRYING_OBSIDIAN, Items.HAY_BLOCK,
        Items.WHEAT_SEEDS, Items.CARROT, Items.POTATO, Items.LANTERN, Items.GLOW_INK_SAC,
        Items.LIGHTNING_ROD.weathering().unaffected(), Items.IRON_INGOT, Items.VINE, Items.SWEET_BERRIES,
        Items.BONE_BLOCK, Items.COMPASS, Items.GOLDEN_APPLE,
        Items.HONEY_BOTTLE, Items.GLISTERING_MELON_SLICE,
        Items.POWDER_SNOW_BUCKET, Items.SNOW_BLOCK, Items.QUARTZ, Items.STONE_BRICKS,
        Items.BRICK, Items.SCAFFOLDING, Items.STRING, Items.GOLD_INGOT, Items.NOTE_BLOCK,
        Items.TNT, Items.GUNPOWDER, Items.BLAZE_POWDER, Items.RABBIT_HIDE,
        Items.TOTEM_OF_UNDYING, Items.ENDER_EYE, Items.MILK_BUCKET,
        Items.SUGAR, Items.CROSSBOW, Items.END_CRYSTAL, Items.MOSS_BLOCK, Items.ROOTED_DIRT,
        Items.BUNDLE, Items.CHEST, Items.IRON_PICKAXE, Items.FLINT, Items.SCULK_CATALYST
    };
    /**
     * Catalyst items per power. Every Power value is put during static initialisation, so get
     * never returns null for a Power.
     */
    private static final Map<Power, Item[]> CATALYSTS = new EnumMap<>(Power.class);

    static {
        // Each power first gets an empty array, so a power with no recipe still has a key. It is
        // then replaced by its adventure recipe minus the first stack when that recipe is
        // non-empty.
        for (Power power : Power.values()) {
            CATALYSTS.put(power, new Item[0]);
            List<ItemStack> recipe = AdventureRecipes.ingredients(power);
            if (!recipe.isEmpty()) {
                // skip(1) drops the first recipe entry, and only item types are kept, so stack
                // counts are lost.
                CATALYSTS.put(power, recipe.stream().skip(1).map(ItemStack::getItem).toArray(Item[]::new));
            }
        }
        // The explicit lists below run after the loop and replace whatever the recipe produced for
        // these powers; powers not named here keep their recipe-derived or empty list.
        CATALYSTS.put(Power.HARVEST, new Item[] {
            Items.HAY_BLOCK, Items.WHEAT_SEEDS, Items.CARROT, Items.POTATO});
        CATALYSTS.put(Power.LANTERN, new Item[] {
            Items.LANTERN, Items.GLOW_INK_SAC, Items.AMETHYST_SHARD});
        CATALYSTS.put(Power.STATIC, new Item[] {
            Items.LIGHTNING_ROD.weathering().unaffected(), Items.REDSTONE_BLOCK, Items.IRON_INGOT});
        CATALYSTS.put(Power.BRAMBLE, new Item[] {
            Items.VINE, Items.SWEET_BERRIES, Items.BONE_BLOCK});
        CATALYSTS.put(Power.PROSPECTOR, new Item[] {
            Items.COMPASS, Items.RAW_COPPER, Items.RAW_IRON, Items.COAL});
        CATALYSTS.put(Power.MEND, new Item[] {
            Items.GOLDEN_APPLE, Items.HONEY_BOTTLE, Items.GLISTERING_MELON_SLICE});
        CATALYSTS.put(Power.TURRET, new Item[] {
            Items.DISPENSER, Items.OBSERVER, Items.REDSTONE_BLOCK, Items.BEACON});
        CATALYSTS.put(Power.VEIL, new Item[] {
            Items.INK_SAC, Items.PHANTOM_MEMBRANE, Items.SPIDER_EYE});
        CATALYSTS.put(Power.MINIATURE, new Item[] {
            Items.RABBIT_FOOT, Items.SLIME_BALL, Items.FERMENTED_SPIDER_EYE, Items.FEATHER});
        CATALYSTS.put(Power.AETHER, new Item[] {
            Items.PHANTOM_MEMBRANE, Items.WIND_CHARGE, Items.FEATHER, Items.AMETHYST_SHARD});
        CATALYSTS.put(Power.SUN, new Item[] {
            Items.NETHER_STAR, Items.GLOWSTONE, Items.BLAZE_ROD});
        CATALYSTS.put(Power.KINETIC, new Item[] {
            Items.IRON_BLOCK, Items.SLIME_BALL, Items.WIND_CHARGE, Items.REDSTONE_BLOCK, Items.NETHERITE_SCRAP});
        CATALYSTS.put(Power.EMBER, new Item[] {
            Items.BLAZE_ROD, Items.MAGMA_CREAM, Items.FIRE_CHARGE});
        CATALYSTS.put(Power.TIDE, new Item[] {
            Items.NAUTILUS_SHELL, Items.KELP, Items.LAPIS_LAZULI});
        CATALYSTS.put(Power.STONE, new Item[] {
            Items.OBSIDIAN, Items.IRON_BLOCK, Items.SHIELD});
        CATALYSTS.put(Power.FOCUS, new Item[] {
            Items.CLOCK, Items.LAPIS_LAZULI, Items.REDSTONE});
        // Forces GRAVITY to have no catalysts, overriding any recipe-derived entries.
        CATALYSTS.put(Power.GRAVITY, new Item[0]);
        CATALYSTS.put(Power.TELEKINESIS, new Item[] {
            Items.ENDER_PEARL, Items.IRON_BLOCK, Items.AMETHYST_SHARD, Items.PHANTOM_MEMBRANE});
        CATALYSTS.put(Power.GAMBIT, new Item[] {
            Items.RAW_COPPER, Items.COAL, Items.RAW_IRON, Items.REDSTONE,
            Items.RAW_GOLD, Items.LAPIS_LAZULI, Items.DIAMOND});
        CATALYSTS.put(Power.GRAVE, new Item[] {
            Items.BONE, Items.ROTTEN_FLESH, Items.SOUL_SAND, Items.WITHER_SKELETON_SKULL});
        CATALYSTS.put(Power.FURY, new Item[] {
            Items.ENCHANTED_BOOK, Items.ENDER_PEARL, Items.IRON_SWORD, Items.NETHERITE_SCRAP});
        CATALYSTS.put(Power.SIPHON, new Item[] {
            Items.TRIDENT, Items.IRON_CHAIN, Items.GHAST_TEAR});
        CATALYSTS.put(Power.ORBIT, new Item[] {
            Items.ENDER_PEARL, Items.AMETHYST_SHARD, Items.ECHO_SHARD, Items.WIND_CHARGE, Items.PHANTOM_MEMBRANE});
        CATALYSTS.put(Power.TIME, new Item[] {
            Items.CLOCK, Items.ECHO_SHARD, Items.NETHER_STAR, Items.AMETHYST_SHARD});
        CATALYSTS.put(Power.SHADOW, new Item[] {
            Items.RECOVERY_COMPASS, Items.ECHO_SHARD, Items.CRYING_OBSIDIAN});
    }

    /**
     * Returns true when at least one new power or ingredient was recorded. The |= accumulation
     * never short-circuits, so every discover call still runs after a change has already been
     * seen.
     */
    public static boolean scan(ServerPlayer player) {
        PowerState state = PowerService.state(player);
        boolean changed = false;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            // A power crystal discovers its power here and also falls through to the ingredient
            // check below.
            if (stack.getItem() instanceof CrystalItems.PowerCrystal crystal) {
                changed |= state.discoverPower(crystal.power);
            }
            // A plain iron sword never counts as the iron-sword ingredient. Items outside the
            // table get bit -1, which is still passed to discoverIngredient.
            if (stack.getItem() != Items.IRON_SWORD) {
                changed |= state.discoverIngredient(bit(stack.getItem()));
            }
            // The iron-sword bit is earned instead by any enchanted item in the swords tag: an
            // enchanted diamond sword sets it, and an unenchanted iron sword does not.
            if (stack.is(ItemTags.SWORDS) && stack.isEnchanted()) {
                changed |= state.discoverIngredient(bit(Items.IRON_SWORD));
            }
        }
        // Persistence and client sync happen once per scan, and only when something changed, not
        // once per discovered item.
        if (changed) {
            PowerData.get(player.level().getServer()).setDirty();
            PowerNetwork.sync(player);
        }
        return changed;
    }

    public static int ingredientCount() {
        return INGREDIENT_COUNT;
    }

    /**
     * Linear identity search of INGREDIENTS that returns the first matching index, or -1 when the
     * item is not in the table. For example, UNBOUND_CRYSTAL gives 0 and BLAZE_ROD gives 1.
     */
    public static int bit(Item item) {
        for (int bit = 0; bit < INGREDIENTS.length; bit++) {
            if (INGREDIENTS[bit] == item) {
                return bit;
            }
        }
        return -1;
    }

    public static boolean isCatalystFor(Power power, Item item) {
        // Identity comparison over the power's catalyst array; an empty array, as for GRAVITY,
        // always yields false.
        for (Item catalyst : CATALYSTS.get(power)) {
            if (catalyst == item) {
                return true;
            }
        }
        return false;
    }

    public static Item[] catalysts(Power power) {
        // Returns a copy of the array so callers cannot alter the shared table entry.
        return CATALYSTS.get(power).clone();
    }

    private CrystalDiscovery() {
    }
}
