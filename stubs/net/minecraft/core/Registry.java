// Stand-in for Minecraft's Registry: a plain map-backed registry holding only the members that Crystalbound calls.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) { registry.add(id, value); return value; }
    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) { registry.add(key.identifier(), value); return value; }

    private void add(Identifier id, T value) {
        T old = byId.get(id);
        if (old != null && old != value) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.identifier());
        if (ids.containsKey(value) && !id.equals(ids.get(value))) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.identifier());
        byId.put(id, value); ids.put(value, id);
    }

    public Identifier getKey(T value) { return ids.get(value); }
    public T getValue(Identifier id) { return id == null ? null : byId.get(id); }
    public T getValue(ResourceKey<T> key) { return key == null ? null : byId.get(key.identifier()); }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
}
