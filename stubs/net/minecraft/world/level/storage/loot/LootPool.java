// Stand-in for Minecraft's LootPool.
package net.minecraft.world.level.storage.loot;

import java.util.*;
import java.util.function.*;
import net.minecraft.util.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.storage.loot.entries.*;

public record LootPool(ToIntFunction<RandomSource> rolls, List<LootItem> entries, List<Predicate<RandomSource>> conditions) {
  public static Builder lootPool() { return new Builder(); }
  void addRandomItems(List<ItemStack> out, RandomSource random) {
    if (entries.isEmpty() || !conditions.stream().allMatch(c -> c.test(random))) return;
    // Entries carry no weight here, so each roll picks one uniformly; Minecraft weighs entries and
    // adds luck-based bonus rolls.
    for (int i = rolls.applyAsInt(random); i > 0; i--) out.add(entries.get(random.nextInt(entries.size())).createItemStack());
  }
  public static class Builder {
    private ToIntFunction<RandomSource> rolls = random -> 1;
    private final List<LootItem> entries = new ArrayList<>();
    private final List<Predicate<RandomSource>> conditions = new ArrayList<>();
    public Builder setRolls(ToIntFunction<RandomSource> rolls) { this.rolls = rolls; return this; }
    public Builder add(LootItem entry) { entries.add(entry); return this; }
    public Builder when(Predicate<RandomSource> condition) { conditions.add(condition); return this; }
    public LootPool build() { return new LootPool(rolls, List.copyOf(entries), List.copyOf(conditions)); }
  }
}
