// Stand-in for Minecraft's ContextIntProviders.
package net.minecraft.world.level.storage.loot.providers.number.ints;

import java.util.function.*;
import net.minecraft.util.*;

public class ContextIntProviders {
  public static ToIntFunction<RandomSource> exactly(int value) { return random -> value; }
}
