// Stand-in for Minecraft's NBT Tag: holds only the members that Crystalbound and the stand-in host call.
package net.minecraft.nbt;

public interface Tag {
    /** A deep copy (immutable tags return themselves). */
    Tag copy();
}
