// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.*;

public class Attributes {
  public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute(20, 1, 1024)), ATTACK_DAMAGE = Holder.direct(new Attribute(2, 0, 2048)),
      MOVEMENT_SPEED = Holder.direct(new Attribute(0.7, 0, 1024));
}
