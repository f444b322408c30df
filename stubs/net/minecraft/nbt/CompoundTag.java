// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import com.mojang.serialization.*;
import java.util.*;

public class CompoundTag implements Tag {
  public static final Codec<CompoundTag> CODEC = new Codec<>() {
    @Override public Tag encodeTag(CompoundTag value) { return value.copy(); }
    @Override public CompoundTag decodeTag(Tag tag) { return ((CompoundTag) tag).copy(); }
  };
  // Values are tags, numbers (booleans as bytes) or strings.
  private final Map<String, Object> tags = new HashMap<>();
  public Tag put(String key, Tag value) { return tags.put(key, value) instanceof Tag old ? old : null; }
  public void putString(String key, String v) { tags.put(key, v); }
  public void putInt(String key, int v) { tags.put(key, v); }
  public void putLong(String key, long v) { tags.put(key, v); }
  public void putFloat(String key, float v) { tags.put(key, v); }
  public void putDouble(String key, double v) { tags.put(key, v); }
  public void putBoolean(String key, boolean v) { tags.put(key, (byte) (v ? 1 : 0)); }
  public int getIntOr(String key, int d) { return tags.get(key) instanceof Number n ? n.intValue() : d; }
  public long getLongOr(String key, long d) { return tags.get(key) instanceof Number n ? n.longValue() : d; }
  public float getFloatOr(String key, float d) { return tags.get(key) instanceof Number n ? n.floatValue() : d; }
  public double getDoubleOr(String key, double d) { return tags.get(key) instanceof Number n ? n.doubleValue() : d; }
  public boolean getBooleanOr(String key, boolean d) { return tags.get(key) instanceof Number n ? n.byteValue() != 0 : d; }
  public String getStringOr(String key, String d) { return tags.get(key) instanceof String s ? s : d; }
  public CompoundTag getCompoundOrEmpty(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
  public ListTag getListOrEmpty(String key) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }
  @Override public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v instanceof Tag t ? t.copy() : v)); return c; }
  @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
  @Override public int hashCode() { return tags.hashCode(); }
}
