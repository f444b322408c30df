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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A tendril of the Hollow Regent: every hit on it strikes the Regent too. */
public class ShadowTendril extends Mob {
    private static final ResourceKey<EntityType<?>> KEY = ResourceKey.create(Registries.ENTITY_TYPE, Crystalbound.id("shadow_tendril"));
    public static EntityType<ShadowTendril> TYPE;

    public ShadowTendril(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /** Registers the tendril type with 12 health. */
    public static void register() {
        // TYPE is null until this registration runs, so nothing may create a tendril before it.
        TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE, KEY,
                EntityType.Builder.of(ShadowTendril::new, MobCategory.MONSTER).sized(0.6F, 2.4F).build(KEY));
        // Default attributes for the type, with 12 maximum health.
        FabricDefaultAttributeRegistry.register(TYPE, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 12));
    }

    /** The hit is passed on to the boss of the site that lists this tendril, which takes it only while its lamps burn. */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // A hit the tendril itself rejects is never passed on.
        if (!super.hurtServer(level, source, amount)) return false;
        // Every site that lists this tendril forwards the hit, using the same source and amount;
        // the Regent's own hurtServer decides whether it lands.
        for (ChallengeData.Site site : ChallengeData.get(level.getServer()).sites.values())
            if (site.tendrils.contains(getUUID()) && site.boss != null && level.getEntity(site.boss) instanceof LivingEntity regent)
                regent.hurtServer(level, source, amount);
        return true;
    }
}
