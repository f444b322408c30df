// Stand-in for Minecraft's InteractionResult: the outcomes that Crystalbound returns (an enum here, compared with ==).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, FAIL, PASS;

    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}
