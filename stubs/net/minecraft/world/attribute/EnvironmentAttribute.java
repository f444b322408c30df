// Stand-in for Minecraft's EnvironmentAttribute: a value computed from a level and a position.
package net.minecraft.world.attribute;

import java.util.function.BiFunction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record EnvironmentAttribute<V>(BiFunction<Level, Vec3, V> valueAt) {}
