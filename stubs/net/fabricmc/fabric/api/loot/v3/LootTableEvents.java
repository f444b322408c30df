// Stand-in for Fabric API's LootTableEvents.
package net.fabricmc.fabric.api.loot.v3;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.storage.loot.*;

public class LootTableEvents {
  public static final Event<Modify> MODIFY = EventFactory.createArrayBacked(Modify.class, ls -> (k, b, s, r) -> { for (Modify l : ls) l.modifyLootTable(k, b, s, r); });
  public interface Modify { void modifyLootTable(ResourceKey<LootTable> key, LootTable.Builder tableBuilder, LootTableSource source, Object registries); }
  /**
   * Not in Fabric; starts from an empty table and passes null registries.
   */
  public static LootTable load(ResourceKey<LootTable> key) {
    LootTable.Builder builder = LootTable.lootTable();
    MODIFY.invoker().modifyLootTable(key, builder, LootTableSource.VANILLA, null);
    return builder.build();
  }
}
