package com.symetec.crystalbound.block;

import com.symetec.crystalbound.Crystalbound;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The gambled twin of each supported ore: it looks and mines like the ore but cannot be gambled again. */
public final class GambitBlocks {
    /**
     * Maps each ore to its twin; the values are the twins that isGambled searches.
     */
    private static final Map<Block, Block> TWINS = new HashMap<>();

    static {
        // Ancient debris has no deepslate form, so there are 17 twins in all.
        for (Block ore : new Block[]{Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE, Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE,
                Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE, Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE,
                Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE,
                Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE, Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE,
                Blocks.ANCIENT_DEBRIS}) {
            // The twin's path is the ore's with "gambled_" in front; minecraft:iron_ore gives
            // crystalbound:gambled_iron_ore.
            ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK,
                    Crystalbound.id("gambled_" + BuiltInRegistries.BLOCK.getKey(ore).getPath()));
            // Redstone ore's light reads its LIT property, which the plain twin lacks, so the twins give none.
            TWINS.put(ore, Registry.register(BuiltInRegistries.BLOCK, key, new Block(BlockBehaviour.Properties.ofFullCopy(ore).lightLevel(state -> 0).setId(key))));
        }
    }

    /** Loading the class registers the twins. */
    public static void register() {}

    /**
     * True only for a twin; an ore itself gives false.
     */
    public static boolean isGambled(Block block) { return TWINS.containsValue(block); }

    /**
     * Null for any block without a twin, twins included.
     */
    public static Block gambled(Block ore) { return TWINS.get(ore); }

    private GambitBlocks() {}
}
