// Stand-in for Minecraft's MoonPhase: the eight phases in the host's order (day 0 is a full moon).
package net.minecraft.world.level;

public enum MoonPhase {
    FULL_MOON, WANING_GIBBOUS, THIRD_QUARTER, WANING_CRESCENT, NEW_MOON, WAXING_CRESCENT, FIRST_QUARTER, WAXING_GIBBOUS;

    /** The phase of the given day (one phase per day, an eight-day cycle). */
    public static MoonPhase ofDay(long day) { return values()[(int) Math.floorMod(day, 8L)]; }
}
