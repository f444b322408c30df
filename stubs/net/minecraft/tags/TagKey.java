// Stand-in for Minecraft's TagKey: holds only the members that Crystalbound calls; members are kept in a plain map.
package net.minecraft.tags;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Object>> MEMBERS = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) { return new TagKey<>(registry, location); }

    /** Stand-in helper: adds values to this tag (what the host's tag data files do). */
    @SafeVarargs public final TagKey<T> add(T... values) {
        Collections.addAll(MEMBERS.computeIfAbsent(this, k -> Collections.newSetFromMap(new IdentityHashMap<>())), values);
        return this;
    }
    /** Stand-in helper: true when the value was added to this tag. */
    public boolean contains(T value) { return MEMBERS.getOrDefault(this, Set.of()).contains(value); }

    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
