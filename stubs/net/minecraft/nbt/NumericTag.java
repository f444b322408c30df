// Stand-in for Minecraft's NumericTag: the shared view of the number tags.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
    @Override default Tag copy() { return this; }
}
