// Stand-in for Minecraft's ResourceKey (interned).
package net.minecraft.resources;

import java.util.*;
import net.minecraft.core.*;

public class ResourceKey<T> {
  private static final Map<String, ResourceKey<?>> VALUES = new HashMap<>();
  /**
   * Only the id is kept, unlike Minecraft's keys, which also hold their registry.
   */
  private final Identifier identifier;
  private ResourceKey(Identifier identifier) { this.identifier = identifier; }
  @SuppressWarnings("unchecked")
  private static <T> ResourceKey<T> create(Identifier registry, Identifier id) { return (ResourceKey<T>) VALUES.computeIfAbsent(registry + " / " + id, k -> new ResourceKey<>(id)); }
  public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) { return create(registry.identifier, id); }
  public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) { return create(Identifier.withDefaultNamespace("root"), id); }
  public Identifier identifier() { return identifier; }
}
