// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;

public class Items {
  public static final Item AIR = item("air", Item::new, new Item.Properties());
  /**
   * These are all plain Items, so items such as the ender eye, end crystal, compass and wind
   * charge lack Minecraft's own item classes and do nothing on use.
   */
  public static final Item AMETHYST_SHARD = item("amethyst_shard"), BLAZE_POWDER = item("blaze_powder"), BLAZE_ROD = item("blaze_rod"),
      BONE = item("bone"), BRICK = item("brick"), CLOCK = item("clock"), COAL = item("coal"), COMPASS = item("compass"),
      DIAMOND = item("diamond"), ECHO_SHARD = item("echo_shard"), END_CRYSTAL = item("end_crystal"), ENDER_EYE = item("ender_eye"),
      FEATHER = item("feather"), FERMENTED_SPIDER_EYE = item("fermented_spider_eye"), FLINT = item("flint"), GHAST_TEAR = item("ghast_tear"),
      GLISTERING_MELON_SLICE = item("glistering_melon_slice"), GLOW_INK_SAC = item("glow_ink_sac"), GOLDEN_APPLE = item("golden_apple"),
      GOLD_INGOT = item("gold_ingot"), GUNPOWDER = item("gunpowder"), HEART_OF_THE_SEA = item("heart_of_the_sea"), INK_SAC = item("ink_sac"),
      IRON_INGOT = item("iron_ingot"), LAPIS_LAZULI = item("lapis_lazuli"), MAGMA_CREAM = item("magma_cream"),
      NAUTILUS_SHELL = item("nautilus_shell"), NETHERITE_INGOT = item("netherite_ingot"), NETHERITE_SCRAP = item("netherite_scrap"),
      NETHER_STAR = item("nether_star"), PHANTOM_MEMBRANE = item("phantom_membrane"), PRISMARINE_CRYSTALS = item("prismarine_crystals"),
      QUARTZ = item("quartz"), RABBIT_FOOT = item("rabbit_foot"), RABBIT_HIDE = item("rabbit_hide"), RAW_COPPER = item("raw_copper"),
      RAW_GOLD = item("raw_gold"), RAW_IRON = item("raw_iron"), RECOVERY_COMPASS = item("recovery_compass"), ROTTEN_FLESH = item("rotten_flesh"),
      SHULKER_SHELL = item("shulker_shell"), SLIME_BALL = item("slime_ball"), SPIDER_EYE = item("spider_eye"), SUGAR = item("sugar"),
      WIND_CHARGE = item("wind_charge");
  /**
   * Bows, crossbows, shields, tridents, spyglasses, bundles and ender pearls are plain Items here,
   * without the item classes Minecraft gives them, so only the stack size matches.
   */
  public static final Item ENDER_PEARL = item("ender_pearl", 16), HONEY_BOTTLE = item("honey_bottle", 16), BOW = tool("bow"),
      BUNDLE = tool("bundle"), CROSSBOW = tool("crossbow"), DIAMOND_HELMET = tool("diamond_helmet"),
      DIAMOND_CHESTPLATE = tool("diamond_chestplate"), DIAMOND_LEGGINGS = tool("diamond_leggings"),
      DIAMOND_BOOTS = tool("diamond_boots"), GOLDEN_HELMET = tool("golden_helmet"), GOLDEN_CHESTPLATE = tool("golden_chestplate"),
      GOLDEN_LEGGINGS = tool("golden_leggings"), GOLDEN_BOOTS = tool("golden_boots"), IRON_HELMET = tool("iron_helmet"),
      IRON_CHESTPLATE = tool("iron_chestplate"), IRON_LEGGINGS = tool("iron_leggings"), IRON_BOOTS = tool("iron_boots"),
      LEATHER_HELMET = tool("leather_helmet"), ELYTRA = tool("elytra"), ENCHANTED_BOOK = tool("enchanted_book"),
      IRON_PICKAXE = tool("iron_pickaxe"), IRON_SWORD = tool("iron_sword"), MILK_BUCKET = tool("milk_bucket"),
      POWDER_SNOW_BUCKET = tool("powder_snow_bucket"), SHIELD = tool("shield"), SPYGLASS = tool("spyglass"),
      TOTEM_OF_UNDYING = tool("totem_of_undying"), TRIDENT = tool("trident");
  public static final Item BONE_MEAL = item("bone_meal", BoneMealItem::new, new Item.Properties()), FIRE_CHARGE = item("fire_charge", FireChargeItem::new, new Item.Properties());
  /**
   * Each named block is a bare Block with default properties, unlike Minecraft, where chests, TNT,
   * dispensers, beacons and observers have their own block classes and settings.
   */
  public static final Item AMETHYST_BLOCK = block(Blocks.AMETHYST_BLOCK), ANCIENT_DEBRIS = block(Blocks.ANCIENT_DEBRIS),
      MOSS_BLOCK = block(Blocks.MOSS_BLOCK), BEACON = block("beacon"), BONE_BLOCK = block("bone_block"), CHEST = block("chest"),
      CRYING_OBSIDIAN = block("crying_obsidian"), DIAMOND_BLOCK = block("diamond_block"), DISPENSER = block("dispenser"),
      EMERALD_BLOCK = block("emerald_block"), GLOWSTONE = block("glowstone"), GOLD_BLOCK = block("gold_block"), HAY_BLOCK = block("hay_block"),
      IRON_BLOCK = block("iron_block"), IRON_CHAIN = block("iron_chain"), LANTERN = block("lantern"), LAPIS_BLOCK = block("lapis_block"),
      LODESTONE = block("lodestone"), NOTE_BLOCK = block("note_block"), OBSERVER = block("observer"), OBSIDIAN = block("obsidian"),
      RAW_COPPER_BLOCK = block("raw_copper_block"), RAW_GOLD_BLOCK = block("raw_gold_block"), RAW_IRON_BLOCK = block("raw_iron_block"),
      REDSTONE_BLOCK = block("redstone_block"), ROOTED_DIRT = block("rooted_dirt"), SCAFFOLDING = block("scaffolding"),
      SCULK_CATALYST = block("sculk_catalyst"), SNOW_BLOCK = block("snow_block"), SOUL_SAND = block("soul_sand"),
      STONE_BRICKS = block("stone_bricks"), TNT = block("tnt"), WITHER_SKELETON_SKULL = block("wither_skeleton_skull");
  public static final Item KELP = plant("kelp"), MANGROVE_PROPAGULE = plant("mangrove_propagule"), OAK_SAPLING = plant("oak_sapling"),
      SEA_PICKLE = plant("sea_pickle"), VINE = plant("vine"), WITHER_ROSE = plant("wither_rose"), CARROT = plant("carrot", "carrots"), POTATO = plant("potato", "potatoes"),
      REDSTONE = plant("redstone", "redstone_wire"), STRING = plant("string", "tripwire"),
      SWEET_BERRIES = plant("sweet_berries", "sweet_berry_bush"), WHEAT_SEEDS = plant("wheat_seeds", "wheat");
  public static final CopperSet COPPER_BLOCK = new CopperSet(new WeatheringItems(block("copper_block"))), LIGHTNING_ROD = new CopperSet(new WeatheringItems(block("lightning_rod")));
  static { ItemTags.SWORDS.add(IRON_SWORD); }
  public record CopperSet(WeatheringItems weathering) {}
  public record WeatheringItems(Item unaffected) {}
  private static Item item(String name) { return item(name, Item::new, new Item.Properties()); }
  private static Item tool(String name) { return item(name, 1); }
  private static Item item(String name, int maxStackSize) { return item(name, Item::new, new Item.Properties().stacksTo(maxStackSize)); }
  private static Item block(String name) { return block(Blocks.register(name, Block::new, BlockBehaviour.Properties.of())); }
  private static Item block(Block block) { return item(BuiltInRegistries.BLOCK.getKey(block).getPath(), p -> new BlockItem(block, p), new Item.Properties()); }
  private static Item plant(String name) { return plant(name, name); }
  private static Item plant(String name, String blockName) {
    Block block = Blocks.register(blockName, Block::new, BlockBehaviour.Properties.of().noCollision());
    return name.equals(blockName) ? block(block) : item(name, p -> new BlockItem(block, p), new Item.Properties());
  }
  private static Item item(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
    ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
  }
}
