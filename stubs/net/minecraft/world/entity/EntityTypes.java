// Stand-in for Minecraft's EntityTypes.
package net.minecraft.world.entity;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.entity.player.*;

public class EntityTypes {
  public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, 0.6F, 1.95F), HUSK = register("husk", Mob::new, 0.6F, 1.95F),
      SKELETON = register("skeleton", Mob::new, 0.6F, 1.99F);
  public static final EntityType<Mob> WITHER_SKELETON = register("wither_skeleton", Mob::new, 0.7F, 2.4F);
  public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY = register("item_display", Display.ItemDisplay::new, 0, 0);
  public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F);
  // Players are made by the server.
  public static final EntityType<Player> PLAYER = register("player", (type, level) -> null, 0.6F, 1.8F);
  private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory, float width, float height) {
    return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<>(factory, width, height));
  }
}
