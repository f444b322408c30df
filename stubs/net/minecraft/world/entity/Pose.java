// Stand-in for Minecraft's Pose: holds only the poses that Crystalbound and the stand-in player use.
package net.minecraft.world.entity;

public enum Pose { STANDING, FALL_FLYING, SWIMMING, CROUCHING }
