// Stand-in for Mojang's DataFixerUpper MapCodec.
package com.mojang.serialization;

import java.util.function.*;

public record MapCodec<A>(Function<Object, ? extends A> decoder) {
  public A decode(Object input) { return decoder.apply(input); }
}
