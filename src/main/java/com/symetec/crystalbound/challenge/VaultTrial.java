package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.power.PowerService;
import com.symetec.crystalbound.power.UsurperPower;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** The Usurper vault defense: 90 seconds of guardian waves around the podium, then the vault guardian. */
public final class VaultTrial {
    /**
     * 90 seconds at 20 ticks a second.
     */
    public static final int DEFENSE_TICKS = 1_800;
    /**
     * A wave every 300 ticks (15 seconds) gives six waves, at defense ticks 0, 300, 600, 900, 1200
     * and 1500.
     */
    private static final int WAVE_TICKS = 300, WAVE_SIZE = 3, GUARDIAN_HEALTH = 200;

    public static void register() {}

    public static void interact(ServerPlayer player, ChallengeData.Site site, int index) {
        ChallengeService.message(player, ChallengeService.objective(site));
    }

    /** Nobody may enter on a borrowed crystal, mounted or projected out of their body. */
    public static boolean permitsStart(List<ServerPlayer> group) {
        return group.stream().noneMatch(p -> p.isPassenger() || PowerService.state(p).borrowedSlot() >= 0
                || UsurperPower.borrowed(p) != null || UsurperPower.frozen(p));
    }

    /** Resets the run and seals the entrance; the first wave comes on the first tick. */
    public static void begin(ServerLevel level, ChallengeData.Site site, List<ServerPlayer> group) {
        site.vaultPhase = 0; site.puzzle = 0; site.wave = 0; site.ticks = 0; site.vaultChoices.clear(); site.boss = null;
        VaultArchitecture.access(level, site);
    }

    /**
     * Counts the defense and sends a wave every 15 seconds; when it ends the vault guardian wakes on
     * the podium (an older vault opens at once), and its death completes the trial.
     */
    public static void tick(ServerLevel level, ChallengeData.Site site, List<ServerPlayer> players) {
        // Phase 4 is the guardian fight, so no more waves spawn and the countdown stops.
        if (site.vaultPhase == 4) return;
        BlockPos podium = VaultArchitecture.podium(level, site);
        // puzzle counts defense ticks and is tested before it is incremented, so the first wave
        // lands on tick 0.
        if (site.puzzle % WAVE_TICKS == 0) {
            site.wave++;
            for (int i = 0; i < WAVE_SIZE; i++) {
                // The angle is in radians. The wave number turns the ring each wave, and i spreads
                // the three sentries 120 degrees apart on a radius of 6 blocks.
                double a = site.wave + i * 2 * Math.PI / WAVE_SIZE;
                // Even indices get zombies and odd ones husks, so a wave of three is two zombies
                // and one husk.
                spawn(level, site, i % 2 == 0 ? EntityTypes.ZOMBIE : EntityTypes.HUSK,
                        podium.offset((int) Math.round(Math.cos(a) * 6), 0, (int) Math.round(Math.sin(a) * 6)), false);
            }
        }
        // The increment comes before the test, so the defense ends after its 1800th tick.
        if (++site.puzzle < DEFENSE_TICKS) return;
        // Older vaults have no guardian phase and complete as soon as the defense ends.
        if (!VaultEncounters.modern(site)) { ChallengeService.complete(level, site); return; }
        site.vaultPhase = 4;
        // A husk, which daylight does not burn, since the boss wears no helmet under the open sky.
        spawn(level, site, EntityTypes.HUSK, podium.above(), true);
        for (ServerPlayer p : players) ChallengeService.message(p, "The vault guardian awakens. Defeat it to open the vault!");
    }

    public static void cleanup(ServerLevel level, ChallengeData.Site site) { site.vaultPhase = 0; }

    public static String objective(ChallengeData.Site s) {
        return s.vaultPhase == 4 ? "Defeat the vault guardian"
                : "Defend the podium — vault unlocks in " + Math.max(0, (DEFENSE_TICKS - s.puzzle + 19) / 20) + "s";
    }

    public static float progress(ServerLevel level, ChallengeData.Site s) {
        // During the defense this fills from 0 to 1 with puzzle. Otherwise phase p reports (p + 1)
        // / 5, so phase 4 reports 1.
        return VaultEncounters.defense(s) ? s.puzzle / (float) DEFENSE_TICKS : (s.vaultPhase + 1) / 5F;
    }

    /** A tagged guardian listed in the site's mobs, or the vault guardian as its boss, before it joins the level. */
    private static void spawn(ServerLevel level, ChallengeData.Site site, EntityType<? extends Mob> type, BlockPos pos, boolean boss) {
        Mob mob = type.create(level, EntitySpawnReason.EVENT);
        // When create yields no mob, nothing is spawned or recorded.
        if (mob == null) return;
        mob.setPos(Vec3.atBottomCenterOf(pos)); mob.setPersistenceRequired(); mob.setCanPickUpLoot(false);
        mob.addTag(site.mobTag());
        mob.setCustomName(Component.literal(boss ? "Vault guardian" : "Vault sentry"));
        // The guardian always gets 3; sentries get a random value from 0 to 3.
        ChallengeService.equipGuardian(mob, boss ? 3 : mob.getRandom().nextInt(4));
        if (boss) {
            mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(GUARDIAN_HEALTH); mob.setHealth(GUARDIAN_HEALTH);
            site.boss = mob.getUUID();
        } else site.mobs.add(mob.getUUID());
        if (!level.addFreshEntity(mob)) { site.mobs.remove(mob.getUUID()); if (boss) site.boss = null; return; }
        // The mob targets the nearest player within 40 blocks, if there is one.
        if (level.getNearestPlayer(mob, 40) instanceof ServerPlayer target) mob.setTarget(target);
    }

    private VaultTrial() {}
}
