// Stand-in for Minecraft's BlockBehaviour: the block properties that Crystalbound sets and the stand-in BlockState reads.
package net.minecraft.world.level.block.state;

import java.util.Objects;
import java.util.function.ToIntFunction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { Objects.requireNonNull(properties.id, "Block id not set"); this.properties = properties; }

    public Properties properties() { return properties; }

    /** Builder of block properties; the fields are read by the stand-in BlockState. */
    public static class Properties {
        public ResourceKey<Block> id;
        public boolean hasCollision = true, isAir, noLootTable;
        public float destroyTime, explosionResistance;
        public ToIntFunction<BlockState> lightEmission = state -> 0;

        public static Properties of() { return new Properties(); }
        /** A copy of the block's properties, without its id. */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties p = new Properties(), from = block.properties;
            p.hasCollision = from.hasCollision; p.isAir = from.isAir; p.noLootTable = from.noLootTable;
            p.destroyTime = from.destroyTime; p.explosionResistance = from.explosionResistance; p.lightEmission = from.lightEmission;
            return p;
        }
        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties strength(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; this.explosionResistance = explosionResistance; return this; }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties lightLevel(ToIntFunction<BlockState> emission) { lightEmission = emission; return this; }
        public Properties noLootTable() { noLootTable = true; return this; }
        public Properties noCollision() { hasCollision = false; return this; }
        public Properties air() { isAir = true; return noCollision(); }
    }
}
