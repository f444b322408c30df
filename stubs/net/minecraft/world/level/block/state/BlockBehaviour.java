// Stand-in for Minecraft's BlockBehaviour: only collision and air are modelled.
package net.minecraft.world.level.block.state;

import java.util.*;
import java.util.function.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.*;

public abstract class BlockBehaviour {
  protected final Properties properties;
  protected BlockBehaviour(Properties properties) { Objects.requireNonNull(properties.id, "Block id not set"); this.properties = properties; }
  public static class Properties {
    public ResourceKey<Block> id;
    public boolean hasCollision = true, isAir;
    public static Properties of() { return new Properties(); }
    public static Properties ofFullCopy(BlockBehaviour block) { Properties p = new Properties(); p.hasCollision = block.properties.hasCollision; p.isAir = block.properties.isAir; return p; }
    public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
    /**
     * Both values are dropped here, as is the emission given to lightLevel; Minecraft stores them
     * on the properties.
     */
    public Properties strength(float destroyTime, float explosionResistance) { return this; }
    public Properties lightLevel(ToIntFunction<BlockState> emission) { return this; }
    public Properties noCollision() { hasCollision = false; return this; }
    public Properties air() { isAir = true; return noCollision(); }
  }
}
