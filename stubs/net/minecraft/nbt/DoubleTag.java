// Stand-in for Minecraft's DoubleTag: holds only the members that Crystalbound and the stand-in host call.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    @Override public Number box() { return value; }
}
