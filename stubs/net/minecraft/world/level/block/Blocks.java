// Stand-in for Minecraft's Blocks: only the vanilla blocks that Crystalbound names, registered as minecraft:<name>.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().air());
    public static final Block AMETHYST_BLOCK = register("amethyst_block"), ANCIENT_DEBRIS = register("ancient_debris"),
            CHISELED_QUARTZ_BLOCK = register("chiseled_quartz_block"), COAL_ORE = register("coal_ore"), COPPER_ORE = register("copper_ore"),
            DEEPSLATE_BRICKS = register("deepslate_bricks"), DEEPSLATE_COAL_ORE = register("deepslate_coal_ore"),
            DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore"), DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore"),
            DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore"), DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore"),
            DEEPSLATE_IRON_ORE = register("deepslate_iron_ore"), DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore"),
            DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore"), DEEPSLATE_TILES = register("deepslate_tiles"),
            DIAMOND_ORE = register("diamond_ore"), EMERALD_ORE = register("emerald_ore"), GOLD_ORE = register("gold_ore"),
            IRON_BARS = register("iron_bars"), IRON_ORE = register("iron_ore"), LAPIS_ORE = register("lapis_ore"), MOSS_BLOCK = register("moss_block"),
            OAK_LOG = register("oak_log"), POLISHED_DEEPSLATE = register("polished_deepslate"), PURPUR_BLOCK = register("purpur_block"),
            PURPUR_PILLAR = register("purpur_pillar"), REDSTONE_ORE = register("redstone_ore"), TINTED_GLASS = register("tinted_glass");
    public static final Block SEA_LANTERN = register("sea_lantern", Block::new, BlockBehaviour.Properties.of().lightLevel(state -> 15));
    public static final Block OAK_LEAVES = register("oak_leaves", p -> new Block(p) {
        @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BlockStateProperties.PERSISTENT); }
    }, BlockBehaviour.Properties.of());
    public static final ColorSet STAINED_GLASS = new ColorSet(Map.of(DyeColor.RED, register("red_stained_glass")));

    /** The blocks of one kind in each dye color. */
    public record ColorSet(Map<DyeColor, Block> blocks) { public Block pick(DyeColor color) { return blocks.get(color); } }

    private static Block register(String name) { return register(name, Block::new, BlockBehaviour.Properties.of()); }
    public static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
    private Blocks() {}
}
