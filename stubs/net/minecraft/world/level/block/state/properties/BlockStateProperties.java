// Stand-in for Minecraft's BlockStateProperties: only the properties that Crystalbound uses.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
    private BlockStateProperties() {}
}
