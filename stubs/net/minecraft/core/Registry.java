// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.*;

/**
 * Two plain maps, with no freezing, tags or default entry as in Minecraft's registries.
 */
public class Registry<T> implements Iterable<T> {
  private final ResourceKey<? extends Registry<T>> key;
  private final Map<Identifier, T> byId = new LinkedHashMap<>();
  private final Map<T, Identifier> ids = new IdentityHashMap<>();
  public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
  public static <T> T register(Registry<? super T> registry, Identifier id, T value) { registry.add(id, value); return value; }
  public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) { registry.add(key.identifier(), value); return value; }
  private void add(Identifier id, T value) {
    if (byId.containsKey(id) || ids.containsKey(value)) throw new IllegalStateException("Adding duplicate key '" + id + "' or value to registry " + key.identifier());
    byId.put(id, value); ids.put(value, id);
  }
  public Identifier getKey(T value) { return ids.get(value); }
  public T getValue(Identifier id) { return byId.get(id); }
  public boolean containsKey(Identifier id) { return byId.containsKey(id); }
  @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
}
