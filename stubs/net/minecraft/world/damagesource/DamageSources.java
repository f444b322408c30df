// Stand-in for Minecraft's DamageSources: makes the damage sources that Crystalbound deals; fall damage is in DamageTypeTags.IS_FALL.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;

public class DamageSources {
    private static final DamageType MAGIC = new DamageType("magic"), EXPLOSION = new DamageType("explosion"), FALL = new DamageType("fall");
    static { DamageTypeTags.IS_FALL.add(FALL); }

    public DamageSource magic() { return new DamageSource(Holder.direct(MAGIC)); }
    public DamageSource fall() { return new DamageSource(Holder.direct(FALL)); }
    public DamageSource explosion(Entity source, Entity attacker) { return new DamageSource(Holder.direct(EXPLOSION), source, attacker); }
}
