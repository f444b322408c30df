// Stand-in for Minecraft's Brightness.
package net.minecraft.util;

public record Brightness(int block, int sky) {}
