// Stand-in for Fabric API's LootTableEvents: MODIFY plus a table-loading helper.
package net.fabricmc.fabric.api.loot.v3;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootTableEvents {
    public static final Event<Modify> MODIFY = EventFactory.createArrayBacked(Modify.class, ls -> (k, b, s, r) -> { for (Modify l : ls) l.modifyLootTable(k, b, s, r); });

    /** {@code registries} is the host's HolderLookup.Provider, which has no stand-in (null here). */
    @FunctionalInterface public interface Modify { void modifyLootTable(ResourceKey<LootTable> key, LootTable.Builder tableBuilder, LootTableSource source, Object registries); }

    /** Stand-in helper: the host loading the (vanilla, here empty) table {@code key}: MODIFY runs on its builder, then it is built. */
    public static LootTable load(ResourceKey<LootTable> key) {
        LootTable.Builder builder = LootTable.lootTable();
        MODIFY.invoker().modifyLootTable(key, builder, LootTableSource.VANILLA, null);
        return builder.build();
    }

    private LootTableEvents() {}
}
