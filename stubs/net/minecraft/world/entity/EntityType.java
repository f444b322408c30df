// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import net.minecraft.world.level.*;

public record EntityType<T extends Entity>(EntityFactory<T> factory, EntityDimensions getDimensions) {
  public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }
  public EntityType(EntityFactory<T> factory, float width, float height) { this(factory, EntityDimensions.scalable(width, height)); }
  public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }
}
