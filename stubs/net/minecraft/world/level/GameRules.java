// Stand-in for Minecraft's GameRules.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.*;
import net.minecraft.server.*;

public class GameRules {
  private static final Map<String, Type<?>> TYPES = new HashMap<>();
  private final Map<Key<?>, Value<?>> rules = new HashMap<>();
  public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
    if (TYPES.putIfAbsent(name, type) != null) throw new IllegalStateException("Duplicate game rule registration for " + name);
    return new Key<>(name);
  }
  @SuppressWarnings("unchecked")
  public <T extends Value<T>> T getRule(Key<T> key) { return (T) rules.computeIfAbsent(key, k -> TYPES.get(k.getId()).factory().get()); }
  public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }
  public enum Category { MISC }
  public record Key<T extends Value<T>>(String getId) {}
  public record Type<T extends Value<T>>(Supplier<T> factory) {}
  public abstract static class Value<T extends Value<T>> {}
  public static class BooleanValue extends Value<BooleanValue> {
    private boolean value;
    public BooleanValue(boolean value) { this.value = value; }
    public boolean get() { return value; }
    /**
     * The server is ignored and no change callback runs, unlike Minecraft, which notifies it of
     * the new value.
     */
    public void set(boolean value, MinecraftServer server) { this.value = value; }
  }
}
