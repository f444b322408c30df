// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

public class Blocks {
  public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().air());
  public static final Block AMETHYST_BLOCK = block("amethyst_block"), ANCIENT_DEBRIS = block("ancient_debris"),
      CHISELED_QUARTZ_BLOCK = block("chiseled_quartz_block"), COAL_ORE = block("coal_ore"), COPPER_ORE = block("copper_ore"),
      DEEPSLATE_BRICKS = block("deepslate_bricks"), DEEPSLATE_COAL_ORE = block("deepslate_coal_ore"),
      DEEPSLATE_COPPER_ORE = block("deepslate_copper_ore"), DEEPSLATE_DIAMOND_ORE = block("deepslate_diamond_ore"),
      DEEPSLATE_EMERALD_ORE = block("deepslate_emerald_ore"), DEEPSLATE_GOLD_ORE = block("deepslate_gold_ore"),
      DEEPSLATE_IRON_ORE = block("deepslate_iron_ore"), DEEPSLATE_LAPIS_ORE = block("deepslate_lapis_ore"),
      DEEPSLATE_REDSTONE_ORE = block("deepslate_redstone_ore"), DEEPSLATE_TILES = block("deepslate_tiles"),
      DIAMOND_ORE = block("diamond_ore"), EMERALD_ORE = block("emerald_ore"), GOLD_ORE = block("gold_ore"),
      IRON_BARS = block("iron_bars"), IRON_ORE = block("iron_ore"), LAPIS_ORE = block("lapis_ore"), MOSS_BLOCK = block("moss_block"),
      OAK_LOG = block("oak_log"), POLISHED_DEEPSLATE = block("polished_deepslate"), PURPUR_BLOCK = block("purpur_block"),
      PURPUR_PILLAR = block("purpur_pillar"), REDSTONE_ORE = block("redstone_ore"), TINTED_GLASS = block("tinted_glass");
  public static final Block SEA_LANTERN = register("sea_lantern", Block::new, BlockBehaviour.Properties.of().lightLevel(state -> 15));
  /**
   * Oak leaves here carry only the persistent property, so reading any other leaf property throws;
   * in Minecraft they also carry distance and waterlogged.
   */
  public static final Block OAK_LEAVES = register("oak_leaves", p -> new Block(p) {
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BlockStateProperties.PERSISTENT); }
  }, BlockBehaviour.Properties.of());
  public static final ColorSet STAINED_GLASS = new ColorSet(Map.of(DyeColor.RED, block("red_stained_glass")));
  public record ColorSet(Map<DyeColor, Block> blocks) { public Block pick(DyeColor color) { return blocks.get(color); } }
  private static Block block(String name) { return register(name, Block::new, BlockBehaviour.Properties.of()); }
  public static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
    ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
  }
}
