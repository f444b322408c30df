// Stand-in for Minecraft's DamageSource: a damage type with the entities behind it; only what Crystalbound calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity, causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity; }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public DamageType type() { return type.value(); }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }
    /** The entity responsible (the attacker). */
    public Entity getEntity() { return causingEntity; }
    /** The entity that dealt the damage (the projectile, or the attacker itself). */
    public Entity getDirectEntity() { return directEntity; }
    @Override public String toString() { return "DamageSource (" + type().msgId() + ")"; }
}
