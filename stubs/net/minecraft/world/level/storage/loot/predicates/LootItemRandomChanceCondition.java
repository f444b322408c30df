// Stand-in for Minecraft's LootItemRandomChanceCondition.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.*;
import net.minecraft.util.*;

public record LootItemRandomChanceCondition(float probability) implements Predicate<RandomSource> {
  public static LootItemRandomChanceCondition randomChance(float probability) { return new LootItemRandomChanceCondition(probability); }
  @Override public boolean test(RandomSource random) { return random.nextFloat() < probability; }
}
