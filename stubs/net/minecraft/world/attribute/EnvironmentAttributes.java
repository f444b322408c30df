// Stand-in for Minecraft's EnvironmentAttributes.
package net.minecraft.world.attribute;

import net.minecraft.world.level.*;

public class EnvironmentAttributes {
  public static final EnvironmentAttribute<MoonPhase> MOON_PHASE = new EnvironmentAttribute<>((level, pos) -> MoonPhase.ofDay(Math.floorDiv(level.getDefaultClockTime(), 24000L)));
}
