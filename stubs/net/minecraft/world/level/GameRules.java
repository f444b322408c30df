// Stand-in for Minecraft's GameRules: only what Crystalbound and Fabric's game rule helpers call.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

/** One instance per server (every level answers the same); rule types are registered globally. */
public final class GameRules {
    private static final Map<String, Type<?>> TYPES = new HashMap<>();
    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public static synchronized <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
        if (TYPES.putIfAbsent(name, type) != null) throw new IllegalStateException("Duplicate game rule registration for " + name);
        return new Key<>(name, category);
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) { return (T) rules.computeIfAbsent(key, k -> Objects.requireNonNull(TYPES.get(k.getId()), "unknown game rule " + k.getId()).createRule()); }
    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    public record Key<T extends Value<T>>(String getId, Category getCategory) {}

    public static final class Type<T extends Value<T>> {
        private final Supplier<T> factory;
        public Type(Supplier<T> factory) { this.factory = factory; }
        public T createRule() { return factory.get(); }
    }

    public abstract static class Value<T extends Value<T>> {}

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;
        public BooleanValue(boolean value) { this.value = value; }
        public boolean get() { return value; }
        public void set(boolean value, MinecraftServer server) { this.value = value; }
    }
}
