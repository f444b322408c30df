// Stand-in for Minecraft's DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.world.entity.*;

public record DamageSource(Holder<DamageType> type, Entity getDirectEntity, Entity getEntity) {
  public boolean is(TagKey<DamageType> tag) { return type.is(tag); }
}
