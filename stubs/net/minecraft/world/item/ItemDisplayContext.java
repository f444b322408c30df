// Stand-in for Minecraft's ItemDisplayContext: only the context that Crystalbound sets.
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE }
