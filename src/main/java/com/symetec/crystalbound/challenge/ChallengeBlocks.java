/*
 * Registers the trial control blocks and the portal, and keeps them for lookup. For each kind,
 * register adds an "<id>_anchor" and an "<id>_node" Control block, keyed by kind in two enum maps,
 * plus one "trial_portal" block. Every block goes through block(), so all get a strength of -1,
 * blast resistance of 3,600,000, and a light level of 12 while LIT is true. register must run
 * before ChallengeLayout.control or any other reader touches ANCHORS, NODES or PORTAL.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.Crystalbound;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The unbreakable trial controls: one anchor and one node block per kind, and the exit portal. */
public final class ChallengeBlocks {
    /**
     * Allows values 0 to 7; for example, ChallengeLayout gives the Shadow reward altar index 7,
     * and setting any value above 7 throws.
     */
    public static final IntegerProperty INDEX = IntegerProperty.create("index", 0, 7);
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final Map<ChallengeKind, Block> ANCHORS = new EnumMap<>(ChallengeKind.class);
    public static final Map<ChallengeKind, Block> NODES = new EnumMap<>(ChallengeKind.class);
    /**
     * Null until register runs.
     */
    public static Block PORTAL;

    public static void register() {
        for (ChallengeKind kind : ChallengeKind.values()) {
            // The kind's id forms the path, so TIME gives "time_anchor" and "time_node".
            ANCHORS.put(kind, block(kind.id + "_anchor", properties -> new Control(kind, true, properties)));
            NODES.put(kind, block(kind.id + "_node", properties -> new Control(kind, false, properties)));
        }
        // noCollision lets entities pass through the portal; it lacks LIT, so the light function
        // gives it 0.
        PORTAL = block("trial_portal", properties -> new Block(properties.noCollision()));
    }

    private static Block block(String path, java.util.function.Function<BlockBehaviour.Properties, Block> factory) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Crystalbound.id(path));
        // A strength of -1 makes these blocks unbreakable by mining. The hasProperty check is
        // needed because the portal has no LIT property, and reading a missing property would
        // throw.
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(BlockBehaviour.Properties.of().setId(key)
                .strength(-1.0F, 3_600_000.0F).lightLevel(state -> state.hasProperty(LIT) && state.getValue(LIT) ? 12 : 0)));
    }

    /** A trial control; every use goes to ChallengeService.interact through the use-block hook. */
    public static class Control extends Block {
        public final ChallengeKind kind;
        public final boolean anchor;

        public Control(ChallengeKind kind, boolean anchor, BlockBehaviour.Properties properties) {
            super(properties);
            this.kind = kind;
            this.anchor = anchor;
            // Default state is index 0, unlit; placers then set INDEX through
            // ChallengeLayout.control.
            registerDefaultState(stateDefinition.any().setValue(INDEX, 0).setValue(LIT, false));
        }

        @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(INDEX, LIT);
        }
    }

    private ChallengeBlocks() {}
}
