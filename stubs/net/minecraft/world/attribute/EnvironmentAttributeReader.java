// Stand-in for Minecraft's EnvironmentAttributeReader.
package net.minecraft.world.attribute;

import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;

public record EnvironmentAttributeReader(Level level) {
  public <V> V getValue(EnvironmentAttribute<V> attribute, Vec3 pos) { return attribute.valueAt().apply(level, pos); }
}
