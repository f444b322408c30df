// Stand-in for Minecraft's EntityDimensions.
package net.minecraft.world.entity;

import net.minecraft.world.phys.*;

public record EntityDimensions(float width, float height, float eyeHeight) {
  public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, height * 0.85F); }
  public AABB makeBoundingBox(Vec3 feet) { return new AABB(feet.x - width / 2, feet.y, feet.z - width / 2, feet.x + width / 2, feet.y + height, feet.z + width / 2); }
}
