// Stand-in for Minecraft's LootPool: rolls, entries and conditions; only what Crystalbound calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;

public class LootPool {
    private final ToIntFunction<RandomSource> rolls;
    private final List<LootItem> entries;
    private final List<Predicate<RandomSource>> conditions;

    private LootPool(Builder b) { rolls = b.rolls; entries = List.copyOf(b.entries); conditions = List.copyOf(b.conditions); }

    public static Builder lootPool() { return new Builder(); }

    /** When every condition holds, adds one stack of a random entry per roll. */
    void addRandomItems(List<ItemStack> out, RandomSource random) {
        if (entries.isEmpty() || !conditions.stream().allMatch(c -> c.test(random))) return;
        for (int i = rolls.applyAsInt(random); i > 0; i--) out.add(entries.get(random.nextInt(entries.size())).createItemStack());
    }

    public static class Builder {
        private ToIntFunction<RandomSource> rolls = random -> 1;
        private final List<LootItem> entries = new ArrayList<>();
        private final List<Predicate<RandomSource>> conditions = new ArrayList<>();

        public Builder setRolls(ToIntFunction<RandomSource> rolls) { this.rolls = rolls; return this; }
        public Builder add(LootItem entry) { entries.add(entry); return this; }
        public Builder when(Predicate<RandomSource> condition) { conditions.add(condition); return this; }
        public LootPool build() { return new LootPool(this); }
    }
}
