/*
 * A boss mob that takes damage only while its exposed flag is set; in every other case, hits are
 * refused before the base mob handling runs. register builds the entity type and its default
 * attributes, and it must run before any Sovereign is created. Other code opens and closes the
 * damage window through expose.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.Crystalbound;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** The Constellation boss; it can be hurt only while exposed. */
public class AstralSovereignEntity extends Mob {
    private static final ResourceKey<EntityType<?>> KEY = ResourceKey.create(Registries.ENTITY_TYPE, Crystalbound.id("astral_sovereign"));
    public static EntityType<AstralSovereignEntity> TYPE;
    /**
     * Starts false, so a newly built Sovereign refuses every hit until expose(true) is called.
     */
    private boolean exposed;

    /** Registers the Sovereign's type with 200 health. */
    public static void register() {
        // Sized 1.4 blocks wide and 3.2 tall and classed as a monster; the built type is kept in
        // TYPE for spawning.
        TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE, KEY,
                EntityType.Builder.of(AstralSovereignEntity::new, MobCategory.MONSTER).sized(1.4F, 3.2F).build(KEY));
        // A living entity type needs default attributes registered; this takes the standard mob
        // set and raises max health to 200.
        FabricDefaultAttributeRegistry.register(TYPE, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 200));
    }

    public AstralSovereignEntity(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /** True in the window where strikes land; shielded otherwise. */
    public boolean exposed() { return exposed; }

    public void expose(boolean exposed) { this.exposed = exposed; }

    /** The shield refuses all damage. */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The && short-circuits: while shielded, the superclass is never called and false is
        // returned, so no part of the damage applies.
        return exposed && super.hurtServer(level, source, amount);
    }
}
