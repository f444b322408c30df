// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.*;
import java.util.random.*;

public interface RandomSource extends RandomGenerator {
  static RandomSource create() { return create(new Random().nextLong()); }
  static RandomSource create(long seed) { Random random = new Random(seed); return random::nextLong; }
}
