// Stand-in for Minecraft's TagKey.
package net.minecraft.tags;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
  private static final Map<TagKey<?>, Set<Object>> MEMBERS = new HashMap<>();
  public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) { return new TagKey<>(registry, location); }
  // Stand-in helpers: what the host's tag files hold.
  @SafeVarargs public final TagKey<T> add(T... values) { Collections.addAll(MEMBERS.computeIfAbsent(this, k -> Collections.newSetFromMap(new IdentityHashMap<>())), values); return this; }
  /**
   * Membership is by object identity and stays empty until add is called.
   */
  public boolean contains(T value) { return MEMBERS.getOrDefault(this, Set.of()).contains(value); }
}
