// Stand-in for Minecraft's StringTag: holds only the members that Crystalbound and the stand-in host call.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }
    @Override public Tag copy() { return this; }
}
