// Stand-in for Minecraft's EnvironmentAttribute.
package net.minecraft.world.attribute;

import java.util.function.*;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;

public record EnvironmentAttribute<V>(BiFunction<Level, Vec3, V> valueAt) {}
