package com.symetec.crystalbound.challenge;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.Vec3;

/**
 * Six stars, then the Astral Sovereign. The shining star control (site.puzzle, 0-5) is the one
 * to use next; mask holds the stars earned and stage counts them.
 */
public final class ConstellationTrial {
    /** The Sovereign is shielded for 140 ticks, then exposed for 60, over and over. */
    private static final int CYCLE = 200, EXPOSED = 60;

    public static void interact(ServerPlayer player, ChallengeData.Site site, BlockPos pos) {
        // Once six stars are earned, star controls only repeat the objective.
        if (site.stage >= 6) { ChallengeService.message(player, objective(site)); return; }
        // Only the shining star's position counts.
        if (!pos.equals(star(site, site.puzzle))) { ChallengeService.message(player, "That star is out of alignment. Use the shining star."); return; }
        TrialOfferings.light(player.level(), site, 4 + site.puzzle, false);
        // stage always equals the number of bits set in mask.
        site.mask |= 1 << site.puzzle; site.stage++;
        // next runs only while some star is unearned; with all six bits set its loop would never
        // end.
        if (site.stage < 6) next(player.level(), site);
        ChallengeService.message(player, site.stage < 6 ? "Star " + site.stage + "/6 aligned." : "The constellation is whole. The Astral Sovereign descends!");
        ChallengeData.get(player.level().getServer()).setDirty();
    }

    /** Resets the stars and lights the first; false when the star controls do not stand. */
    public static boolean begin(ServerLevel level, ChallengeData.Site site, List<ServerPlayer> group) {
        // Refused before any state changes unless all six star controls stand.
        for (int i = 0; i < 6; i++) if (!level.getBlockState(star(site, i)).is(ChallengeBlocks.NODES.get(site.kind))) return false;
        site.stage = 0; site.mask = 0;
        next(level, site);
        return true;
    }

    /** After the sixth star, keeps the Sovereign present and cycles its shield. */
    public static void tick(ServerLevel level, ChallengeData.Site s, List<ServerPlayer> players) {
        if (s.stage < 6) return;
        // A missing boss, or one that is not the Sovereign, is summoned again and this tick does
        // nothing more.
        if (!(s.boss != null && level.getEntity(s.boss) instanceof AstralSovereignEntity sovereign)) { summon(level, s, players.get(0)); return; }
        // Exposed at ticks 140-199 of every 200.
        sovereign.expose(s.ticks % CYCLE >= CYCLE - EXPOSED);
        sovereign.setTarget(players.get(0));
    }

    /** Unlights the star controls; the caller discards the Sovereign. */
    public static void cleanup(ServerLevel level, ChallengeData.Site s) {
        for (int i = 0; i < 6; i++) TrialOfferings.light(level, s, 4 + i, false);
    }

    public static String objective(ChallengeData.Site s) {
        return s.stage < 6 ? "Align star " + (s.stage + 1) + "/6" : "Astral Sovereign — strike while exposed";
    }

    private static BlockPos star(ChallengeData.Site site, int index) { return ConstellationObservatory.node(site.origin, 4 + index); }

    /** Picks a random star not yet earned and lights it. */
    private static void next(ServerLevel level, ChallengeData.Site site) {
        // Retries until it hits an unearned star, so at least one bit must be clear.
        do site.puzzle = level.getRandom().nextInt(6); while ((site.mask & 1 << site.puzzle) != 0);
        TrialOfferings.light(level, site, 4 + site.puzzle, true);
    }

    private static void summon(ServerLevel level, ChallengeData.Site site, ServerPlayer target) {
        AstralSovereignEntity sovereign = AstralSovereignEntity.TYPE.create(level, EntitySpawnReason.EVENT);
        if (sovereign == null) return;
        sovereign.setPos(Vec3.atBottomCenterOf(site.origin.above(2))); sovereign.setPersistenceRequired();
        sovereign.addTag(site.mobTag()); sovereign.setCustomName(Component.literal("Astral Sovereign"));
        // The boss is listed before the add so the load event sees it as the site's.
        site.boss = sovereign.getUUID(); site.ticks = 0;
        if (!level.addFreshEntity(sovereign)) { site.boss = null; return; }
        sovereign.setTarget(target);
    }

    private ConstellationTrial() {}
}
