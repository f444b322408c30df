// Stand-in for Minecraft's IntTag: holds only the members that Crystalbound and the stand-in host call.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int value) { return new IntTag(value); }
    @Override public Number box() { return value; }
}
