// Stand-in for Minecraft's FloatTag: holds only the members that Crystalbound and the stand-in host call.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
    @Override public Number box() { return value; }
}
