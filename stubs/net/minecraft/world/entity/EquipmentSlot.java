// Stand-in for Minecraft's EquipmentSlot: the hand and armour slots that Crystalbound uses.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
