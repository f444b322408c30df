// Stand-in for Minecraft's BuiltInLootTables.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public class BuiltInLootTables {
  public static final ResourceKey<LootTable> ANCIENT_CITY = chest("ancient_city"), WOODLAND_MANSION = chest("woodland_mansion"),
      NETHER_BRIDGE = chest("nether_bridge"), BASTION_TREASURE = chest("bastion_treasure"), END_CITY_TREASURE = chest("end_city_treasure"),
      STRONGHOLD_LIBRARY = chest("stronghold_library"), PILLAGER_OUTPOST = chest("pillager_outpost"), DESERT_PYRAMID = chest("desert_pyramid");
  private static ResourceKey<LootTable> chest(String name) { return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/" + name)); }
}
