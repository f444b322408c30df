// Stand-in for Minecraft's InteractionResult (an enum here, compared with ==).
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, FAIL, PASS }
