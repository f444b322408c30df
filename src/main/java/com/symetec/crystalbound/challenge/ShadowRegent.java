package com.symetec.crystalbound.challenge;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** The Hollow Regent fight of the Shadow trial's last stage. */
public final class ShadowRegent {
    /** Nothing is cached between ticks: the fight lives in the site's fields. */
    public static void clear() {}

    /** Removes tendrils and warnings and resets the lamp and Regent gauges; harmless for other kinds. */
    public static void cleanup(ServerLevel level, ChallengeData.Site site) {
        // Tendrils and marks that are not loaded are not found and stay in the world, though their
        // ids are dropped below.
        for (UUID id : site.tendrils) { Entity e = level.getEntity(id); if (e != null) e.discard(); }
        for (UUID id : site.warnings) { Entity e = level.getEntity(id); if (e != null) e.discard(); }
        site.tendrils.clear(); site.warnings.clear();
        site.lamps = 0; site.regentPhase = 0; site.regentHealth = 0; site.regentMaxHealth = 0;
    }

    /**
     * Brings the Regent to its chamber once, grows a tendril every 2 seconds up to three, marks red
     * warnings under the players every 4 seconds that strike 2 seconds later, and darkens the lamps
     * at each quarter of its health lost.
     */
    public static void update(ServerLevel level, ChallengeData.Site site, List<ServerPlayer> players) {
        // The Regent's chamber is layout node 3.
        BlockPos chamber = ChallengeLayout.node(site.kind, site.origin, 3);
        if (site.boss == null) spawnRegent(level, site, chamber);
        // A failed spawn leaves boss null, so the spawn is retried on the next update; an unloaded
        // or missing Regent stops the fight's timers.
        if (site.boss == null || !(level.getEntity(site.boss) instanceof Mob regent)) return;
        site.regentHealth = regent.getHealth(); site.regentMaxHealth = regent.getMaxHealth();
        // Quarters of health lost, capped at 3: at 120 of 200 health, 4 × 0.4 = 1.6 gives phase 1;
        // at zero health 4 becomes 3.
        int phase = Math.min(3, (int) (4 * (1 - regent.getHealth() / regent.getMaxHealth())));
        // The phase only rises, so healing never darkens the lamps again.
        if (phase > site.regentPhase) {
            site.regentPhase = phase; site.lamps = 0;
            // The Court lamps are nodes 4 to 6.
            for (int i = 4; i <= 6; i++) ChallengeService.lightNode(level, site, i, false);
            for (ServerPlayer p : players) ChallengeService.message(p, "The Regent drinks the light. Relight the Court lamps.");
        }
        // Dropping the ids of tendrils that can no longer be found keeps the cap of three counting
        // only live ones.
        site.tendrils.removeIf(id -> level.getEntity(id) == null);
        if (site.tendrils.size() < 3 && site.ticks % 40 == 0) {
            // A random point on a circle of radius 4 around the chamber.
            double a = level.getRandom().nextDouble() * Math.PI * 2;
            ShadowTendril tendril = ShadowTendril.TYPE.create(level, EntitySpawnReason.EVENT);
            if (tendril != null) add(level, site, tendril,
                    Vec3.atBottomCenterOf(chamber).add(Math.cos(a) * 4, 0, Math.sin(a) * 4), site.tendrils);
        }
        // Marks are laid on multiples of 80 ticks and strike 40 ticks later; the else-if keeps
        // both off the same tick.
        if (site.ticks % 80 == 0) for (ServerPlayer p : players) {
            Display.ItemDisplay mark = EntityTypes.ITEM_DISPLAY.create(level, EntitySpawnReason.EVENT);
            if (mark == null) continue;
            mark.setItemStack(new ItemStack(Items.REDSTONE_BLOCK));
            add(level, site, mark, p.position(), site.warnings);
        } else if (site.ticks % 80 == 40) {
            for (UUID id : site.warnings) {
                Entity mark = level.getEntity(id); if (mark == null) continue;
                // A squared distance below 4 means within 2 blocks of the mark; each player there
                // takes 6 magic damage.
                for (ServerPlayer p : players) if (p.distanceToSqr(mark.position()) < 4) p.hurtServer(level, level.damageSources().magic(), 6);
                mark.discard();
            }
            site.warnings.clear();
        }
    }

    private static void spawnRegent(ServerLevel level, ChallengeData.Site site, BlockPos chamber) {
        Mob regent = EntityTypes.WITHER_SKELETON.create(level, EntitySpawnReason.EVENT);
        if (regent == null) return;
        regent.setCustomName(Component.literal("Hollow Regent"));
        regent.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200); regent.setHealth(200);
        // The id is set before adding and cleared again if the add fails, so the next update
        // retries the spawn.
        site.boss = regent.getUUID();
        if (!add(level, site, regent, Vec3.atBottomCenterOf(chamber.above()), null)) site.boss = null;
    }

    /** Places a site-tagged entity, listed (when a list is given) before it is added so the load hook sees it claimed. */
    private static boolean add(ServerLevel level, ChallengeData.Site site, Entity entity, Vec3 at, Set<UUID> list) {
        entity.setPos(at); entity.addTag(site.mobTag());
        if (entity instanceof Mob mob) mob.setPersistenceRequired();
        // Listed before addFreshEntity so the load hook sees the entity claimed; the listing is
        // removed again on failure.
        if (list != null) list.add(entity.getUUID());
        if (level.addFreshEntity(entity)) return true;
        if (list != null) list.remove(entity.getUUID());
        return false;
    }

    private ShadowRegent() {}
}
