/*
 * Registers one rare, unstackable chart item for each ChallengeKind and keeps them in an enum map
 * keyed by kind. It also injects each chart into one vanilla chest loot table chosen per kind.
 * register() must run first: it fills the map, sets ITEM to the TIME chart, and installs the loot
 * hook, which looks charts up through chartFor as tables load. Using a chart on the server passes
 * the player and the chart's kind to ChallengeNetwork.readChart. The tooltip adds an extra line
 * only for the SHADOW chart.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.Crystalbound;

import java.util.EnumMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;

/** Readable chart item, one per trial kind, also added to chest loot. */
public final class ChronalChart extends Item {
    /**
     * Chance that the extra loot pool yields a chart: 0.05 means about one chest in twenty of the
     * matching table gets one.
     */
    public static final float CHEST_CHANCE = .05F;
    /**
     * Filled only by register(); before that runs, chartFor returns null for every kind.
     */
    private static final EnumMap<ChallengeKind, Item> CHARTS = new EnumMap<>(ChallengeKind.class);
    public static Item ITEM;

    private final ChallengeKind kind;

    private ChronalChart(ChallengeKind kind, Properties p) {
        super(p);
        this.kind = kind;
    }

    public ChallengeKind kind() {
        return kind;
    }

    public static Item chartFor(ChallengeKind kind) {
        return CHARTS.get(kind);
    }

    /**
     * SHADOW maps to null. A loaded table key never equals null, so the loot hook adds no pool for
     * it and the shadow chart never appears in chests.
     */
    public static ResourceKey<LootTable> lootTableFor(ChallengeKind kind) {
        return switch (kind) {
            case TIME -> BuiltInLootTables.ANCIENT_CITY;
            case WORLDROOT -> BuiltInLootTables.WOODLAND_MANSION;
            case CATACLYSM -> BuiltInLootTables.NETHER_BRIDGE;
            case USURPER -> BuiltInLootTables.BASTION_TREASURE;
            case GRAVITY -> BuiltInLootTables.END_CITY_TREASURE;
            case SHADOW -> null;
            case TEMPO -> BuiltInLootTables.STRONGHOLD_LIBRARY;
            case CLONE -> BuiltInLootTables.PILLAGER_OUTPOST;
            case CONSTELLATION -> BuiltInLootTables.DESERT_PYRAMID;
        };
    }

    public static void register() {
        for (ChallengeKind kind : ChallengeKind.values()) {
            String path = switch (kind) {
                case TIME -> "chronal_chart";
                case WORLDROOT -> "worldroot_chart";
                case CATACLYSM -> "cataclysm_chart";
                case USURPER -> "usurper_chart";
                case GRAVITY -> "gravity_chart";
                case SHADOW -> "shadow_chart";
                case TEMPO -> "tempo_chart";
                case CLONE -> "mitosis_chart";
                case CONSTELLATION -> "constellation_chart";
            };
            // The same key is used both for registration and in the item properties through setId.
            var key = ResourceKey.create(Registries.ITEM, Crystalbound.id(path));
            CHARTS.put(kind, Registry.register(BuiltInRegistries.ITEM, key, new ChronalChart(kind,
                    new Properties().setId(key).stacksTo(1).rarity(Rarity.RARE))));
        }
        ITEM = chartFor(ChallengeKind.TIME);
        // Runs for each loot table as it loads and compares it against every kind's table. A match
        // gets one pool that rolls exactly once and only yields the chart when the CHEST_CHANCE
        // roll succeeds.
        LootTableEvents.MODIFY.register((key, builder, source, registries) -> {
            for (ChallengeKind kind : ChallengeKind.values())
                if (key.equals(lootTableFor(kind))) builder.withPool(LootPool.lootPool()
                        .setRolls(ContextIntProviders.exactly(1)).add(LootItem.lootTableItem(chartFor(kind)))
                        .when(LootItemRandomChanceCondition.randomChance(CHEST_CHANCE)));
        });
    }

    @Override public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.translatable("item.crystalbound.trial_chart.hint").withStyle(ChatFormatting.GRAY));
        // Only the SHADOW chart gets the second, purple hint line.
        if (kind == ChallengeKind.SHADOW) {
            lines.accept(Component.translatable("item.crystalbound.shadow_chart.rift_hint")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        }
    }

    @Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the server side reads the chart, yet SUCCESS is returned on both sides regardless.
        if (player instanceof ServerPlayer sp) ChallengeNetwork.readChart(sp, kind);
        return InteractionResult.SUCCESS;
    }
}
