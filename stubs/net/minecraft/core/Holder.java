// Stand-in for Minecraft's Holder.
package net.minecraft.core;

import net.minecraft.tags.*;

public interface Holder<T> {
  T value();
  /**
   * Asks the tag directly; Minecraft's direct holders belong to no tag.
   */
  default boolean is(TagKey<T> tag) { return tag.contains(value()); }
  static <T> Holder<T> direct(T value) { return new Direct<>(value); }
  record Direct<T>(T value) implements Holder<T> {}
}
