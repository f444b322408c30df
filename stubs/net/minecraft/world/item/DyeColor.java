// Stand-in for Minecraft's DyeColor: only the color that Crystalbound picks.
package net.minecraft.world.item;

public enum DyeColor { RED }
