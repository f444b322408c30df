// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import net.minecraft.world.level.*;

public record EntityType<T extends Entity>(EntityFactory<T> factory, EntityDimensions getDimensions) {
  public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }
  public EntityType(EntityFactory<T> factory, float width, float height) { this(factory, EntityDimensions.scalable(width, height)); }
  public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }
  public static class Builder<T extends Entity> {
    private final EntityFactory<T> factory;
    private float width = 0.6F, height = 1.8F;
    private Builder(EntityFactory<T> factory) { this.factory = factory; }
    public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
    public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
    /**
     * The key, and the category given to of, are dropped; only the factory and size are kept.
     */
    public EntityType<T> build(net.minecraft.resources.ResourceKey<EntityType<?>> key) { return new EntityType<>(factory, width, height); }
  }
}
