package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.network.PowerNetwork;
import com.symetec.crystalbound.power.GravityPhysics;
import com.symetec.crystalbound.power.Power;
import com.symetec.crystalbound.power.PowerService;
import com.symetec.crystalbound.power.PowerState;
import com.symetec.crystalbound.power.UsurperPower;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The Inversion Spire, where a Usurper bearer earns Gravity: six pylons, one per gravity
 * direction, are lit in three rounds, 18 activations in all.
 */
public final class GravityTrial {
    /**
     * 18 activations are three full rounds of the six pylons.
     */
    public static final int PYLONS = 6, ACTIVATIONS = 18;

    /**
     * Spans 12 blocks each way around the anchor (25 wide, with the radius-8 ring inside), from 2
     * below to 30 above.
     */
    public static AABB bounds(BlockPos o) { return new AABB(o.getX() - 12, o.getY() - 2, o.getZ() - 12, o.getX() + 13, o.getY() + 30, o.getZ() + 13); }

    /** Pylon index on a ring of radius 8 around the anchor, one block up on its pillar. */
    public static BlockPos node(BlockPos origin, int index) {
        // Pylons are 60 degrees apart: index 0 sits at +8 X, index 1 at (4, 1, 7), index 3 at (-8,
        // 1, 0).
        double a = index * Math.PI / 3;
        return origin.offset((int) Math.round(Math.cos(a) * 8), 1, (int) Math.round(Math.sin(a) * 8));
    }

    /** The spire: a floor, the anchor and its pylons on their pillars. */
    public static void build(BlockPos origin, BiConsumer<BlockPos, BlockState> out) {
        ChallengeLayout.floor(bounds(origin), origin.getY() - 1, out);
        out.accept(origin, ChallengeLayout.control(ChallengeKind.GRAVITY, true, 0));
        for (int i = 0; i < PYLONS; i++) {
            out.accept(node(origin, i).below(), Blocks.PURPUR_PILLAR.defaultBlockState());
            out.accept(node(origin, i), ChallengeLayout.control(ChallengeKind.GRAVITY, false, i));
        }
    }

    /**
     * Lights an unlit pylon of the round, which turns the bearer's gravity its way; a full round
     * unlights them for the next, and the 18th activation evolves the bearer's Usurper into Gravity.
     */
    public static void interact(ServerPlayer player, ChallengeData.Site site, int index) {
        // An inactive site or an already lit pylon changes nothing. The index must be 0 to 5 to
        // fit the six-bit mask.
        if (!site.active || (site.mask & 1 << index) != 0) { ChallengeService.message(player, ChallengeService.objective(site)); return; }
        site.mask |= 1 << index; site.puzzle++;
        // Direction.values() runs DOWN, UP, NORTH, SOUTH, WEST, EAST, so each pylon index names a
        // fixed gravity direction.
        GravityPhysics.change(player, Direction.values()[index]); PowerNetwork.syncGravity(player);
        ChallengeData.get(player.level().getServer()).setDirty();
        // Checked before the round reset, so the 18th activation ends the run without the pylons
        // being redrawn here.
        if (site.puzzle >= ACTIVATIONS) { evolve(player, site); return; }
        // All six bits set (mask 63) closes a round: clearing the mask unlights every pylon, and
        // stage counts rounds.
        if (site.mask == (1 << PYLONS) - 1) { site.mask = 0; site.stage++; }
        pylons(player.level(), site);
    }

    /** Mirrors the Tempo completion: the relic swap, then the finished, emptied site and its celebration. */
    private static void evolve(ServerPlayer player, ChallengeData.Site site) {
        ServerLevel level = player.level();
        // When the relic swap fails, the site is failed, the bearer keeps Usurper, and nothing
        // below runs.
        if (!ChallengeRelics.evolve(player, site, Power.USURPER, Power.GRAVITY)) {
            ChallengeService.fail(level, site, "Unique Gravity ownership could not be claimed. Usurper remains yours.");
            return;
        }
        // The finish time is always stamped from the overworld clock, whatever the trial's
        // dimension.
        site.finish(level.getServer().overworld().getGameTime());
        site.pending = 0;
        cleanup(level, site);
        TrialPedestal.celebrateEvolution(level, site);
        PowerNetwork.sync(player);
        ChallengeService.message(player, "Usurper evolved into Gravity! The Vault has reopened.");
    }

    public static void begin(ServerPlayer player, ChallengeData.Site site) {
        // A new run clears the counters and records the bearer, whose gravity cleanup later sets
        // down.
        site.puzzle = 0; site.mask = 0; site.stage = 0; site.evolver = player.getUUID();
        pylons(player.level(), site);
    }

    /** Restores the pylons and their lit state once a second. */
    public static void repair(ServerLevel level, ChallengeData.Site s) {
        // Every 20 ticks, so a broken or changed pylon is restored within a second.
        if (level.getServer().getTickCount() % 20 == 0) pylons(level, s);
    }

    /** The run fails once its bearer no longer holds the Usurper source. */
    public static void tick(ServerLevel level, ChallengeData.Site s, List<ServerPlayer> players) {
        // A single player without the source fails the run for the whole site.
        if (players.stream().anyMatch(p -> !EvolutionEntry.sourceReady(p, ChallengeKind.GRAVITY)))
            ChallengeService.fail(level, s, "The Usurper Crystal left its bearer. The Inversion Spire has reset.");
    }

    /** Unlights the pylons (the site is no longer active) and sets the bearer's gravity down again. */
    public static void cleanup(ServerLevel level, ChallengeData.Site s) {
        pylons(level, s);
        // An offline bearer is not found, so their gravity is left as it was.
        ServerPlayer bearer = s.evolver == null ? null : level.getServer().getPlayerList().getPlayer(s.evolver);
        if (bearer != null) { GravityPhysics.change(bearer, Direction.DOWN); PowerNetwork.syncGravity(bearer); }
    }

    public static String objective(ChallengeData.Site s) { return "Invert gravity and activate the spire pylons (" + s.puzzle + "/18)"; }

    /** The first slot holding a usable, unbound Usurper power; -1 when none or when the player is impaired. */
    public static int sourceSlot(ServerPlayer p) {
        PowerState state = PowerService.state(p);
        // Any trial, borrowed, frozen or suppressed state rules out every slot, not just one.
        if (state.inTrial() || state.borrowedSlot() >= 0 || UsurperPower.borrowed(p) != null || UsurperPower.frozen(p) || state.suppressed()) return -1;
        for (int i = 0; i < PowerState.SLOTS; i++) if (state.owned(i) == Power.USURPER && state.slotUsable(i) && !state.slotBound(i)) return i;
        return -1;
    }

    /** Each pylon lit while the run is active and its bit of the round is set; missing pylons come back. */
    private static void pylons(ServerLevel level, ChallengeData.Site s) {
        for (int i = 0; i < PYLONS; i++) {
            BlockPos pos = node(s.origin, i);
            // A pylon is lit only while the site is active and its bit is set, so an inactive site
            // shows all six unlit.
            BlockState state = ChallengeLayout.control(ChallengeKind.GRAVITY, false, i).setValue(ChallengeBlocks.LIT, s.active && (s.mask & 1 << i) != 0);
            // Unloaded chunks are skipped, and a block is set only when its state differs, so the
            // per-second repair sends no needless updates.
            if (level.hasChunkAt(pos) && level.getBlockState(pos) != state) level.setBlock(pos, state, Block.UPDATE_ALL);
        }
    }

    private GravityTrial() {}
}
