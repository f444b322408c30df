// Stand-in for Minecraft's ContextIntProviders: only the constant provider that Crystalbound uses.
package net.minecraft.world.level.storage.loot.providers.number.ints;

import java.util.function.ToIntFunction;
import net.minecraft.util.RandomSource;

public final class ContextIntProviders {
    public static ToIntFunction<RandomSource> exactly(int value) { return random -> value; }
    private ContextIntProviders() {}
}
