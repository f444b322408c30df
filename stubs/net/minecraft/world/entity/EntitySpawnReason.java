// Stand-in for Minecraft's EntitySpawnReason: holds only the constants that Crystalbound uses.
package net.minecraft.world.entity;

public enum EntitySpawnReason { EVENT, COMMAND }
