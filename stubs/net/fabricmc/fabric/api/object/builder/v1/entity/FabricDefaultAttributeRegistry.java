// Stand-in for Fabric API's FabricDefaultAttributeRegistry: base attributes that new entities of a type start with.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;

public final class FabricDefaultAttributeRegistry {
  private static final Map<EntityType<?>, AttributeSupplier> DEFAULTS = new HashMap<>();
  public static void register(EntityType<? extends LivingEntity> type, AttributeSupplier.Builder builder) { DEFAULTS.put(type, builder.build()); }
  public static AttributeSupplier get(EntityType<?> type) { return DEFAULTS.get(type); }
}
