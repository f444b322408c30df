// Stand-in for Mojang's DataFixerUpper serialization Codec.
package com.mojang.serialization;

import java.util.function.*;
import net.minecraft.nbt.*;

public interface Codec<A> {
  Tag encodeTag(A value);
  A decodeTag(Tag tag);
  /**
   * NBT only; DataFixerUpper's Codec encodes through any DynamicOps.
   */
  default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
    Codec<A> self = this;
    return new Codec<>() {
      @Override public Tag encodeTag(B value) { return self.encodeTag(from.apply(value)); }
      @Override public B decodeTag(Tag tag) { return to.apply(self.decodeTag(tag)); }
    };
  }
}
