// Stand-in for Minecraft's Projectile (nothing makes one).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public abstract class Projectile extends Entity {
  private Entity owner;
  protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }
  /**
   * Always null here, since nothing sets owner, while Minecraft returns the entity that shot or
   * threw it.
   */
  public Entity getOwner() { return owner; }
}
