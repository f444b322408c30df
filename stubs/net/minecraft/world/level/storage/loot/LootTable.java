// Stand-in for Minecraft's LootTable.
package net.minecraft.world.level.storage.loot;

import java.util.*;
import net.minecraft.util.*;
import net.minecraft.world.item.*;

public record LootTable(List<LootPool> pools) {
  public static Builder lootTable() { return new Builder(); }
  public List<ItemStack> getRandomItems(RandomSource random) {
    List<ItemStack> out = new ArrayList<>();
    pools.forEach(pool -> pool.addRandomItems(out, random));
    return out;
  }
  public static class Builder {
    private final List<LootPool> pools = new ArrayList<>();
    public Builder withPool(LootPool.Builder pool) { pools.add(pool.build()); return this; }
    public LootTable build() { return new LootTable(List.copyOf(pools)); }
  }
}
