// Stand-in for Minecraft's EnvironmentAttributes: only what Crystalbound calls.
package net.minecraft.world.attribute;

import net.minecraft.world.level.MoonPhase;

public final class EnvironmentAttributes {
    /** The phase of the level's current day (its clock time / 24000). */
    public static final EnvironmentAttribute<MoonPhase> MOON_PHASE = new EnvironmentAttribute<>((level, pos) -> MoonPhase.ofDay(Math.floorDiv(level.getDefaultClockTime(), 24000L)));

    private EnvironmentAttributes() {}
}
