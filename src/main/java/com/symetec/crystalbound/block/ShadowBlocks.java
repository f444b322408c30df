package com.symetec.crystalbound.block;

import com.symetec.crystalbound.Crystalbound;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The Hollow Court's lit lamp, placed above a lit lamp node. */
public final class ShadowBlocks {
    private static final ResourceKey<Block> LAMP = ResourceKey.create(Registries.BLOCK, Crystalbound.id("shadow_lamp"));
    /**
     * Strength -1 makes the lamp unbreakable by players, the huge resistance keeps explosions off
     * it, and it always gives light 15.
     */
    public static final Block SHADOW_LAMP = Registry.register(BuiltInRegistries.BLOCK, LAMP,
            new Block(BlockBehaviour.Properties.of().setId(LAMP).strength(-1.0F, 3_600_000.0F).lightLevel(state -> 15)));

    /** Loading the class registers the lamp. */
    public static void register() {}

    private ShadowBlocks() {}
}
