// Stand-in for Minecraft's CompoundTag: holds only the members that Crystalbound and the stand-in host call.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag implements Tag {
    /** Encodes to and decodes from a copy of the tag itself. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override public Tag encodeTag(CompoundTag value) { return value.copy(); }
        @Override public CompoundTag decodeTag(Tag tag) {
            if (tag instanceof CompoundTag c) return c.copy();
            throw new IllegalArgumentException("Not a compound tag: " + tag);
        }
    };
    private final Map<String, Tag> tags = new HashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public void putString(String key, String v) { put(key, new StringTag(v)); }
    public void putInt(String key, int v) { put(key, new IntTag(v)); }
    public void putLong(String key, long v) { put(key, new LongTag(v)); }
    public void putFloat(String key, float v) { put(key, new FloatTag(v)); }
    public void putDouble(String key, double v) { put(key, new DoubleTag(v)); }
    public void putBoolean(String key, boolean v) { put(key, new ByteTag((byte) (v ? 1 : 0))); }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Tag remove(String key) { return tags.remove(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    private Optional<Number> number(String key) { return tags.get(key) instanceof NumericTag n ? Optional.of(n.box()) : Optional.empty(); }
    public Optional<Integer> getInt(String key) { return number(key).map(Number::intValue); }
    public Optional<String> getString(String key) { return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty(); }
    public int getIntOr(String key, int d) { return getInt(key).orElse(d); }
    public long getLongOr(String key, long d) { return number(key).map(Number::longValue).orElse(d); }
    public float getFloatOr(String key, float d) { return number(key).map(Number::floatValue).orElse(d); }
    public double getDoubleOr(String key, double d) { return number(key).map(Number::doubleValue).orElse(d); }
    public boolean getBooleanOr(String key, boolean d) { return number(key).map(n -> n.byteValue() != 0).orElse(d); }
    public String getStringOr(String key, String d) { return getString(key).orElse(d); }
    public CompoundTag getCompoundOrEmpty(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getListOrEmpty(String key) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    @Override public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.put(k, v.copy())); return c; }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return tags.toString(); }
}
