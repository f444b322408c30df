package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.power.Power;
import com.symetec.crystalbound.power.PowerService;
import com.symetec.crystalbound.power.PowerState;
import com.symetec.crystalbound.power.UsurperPower;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** The Inversion Spire, where a Usurper bearer earns Gravity. */
public final class GravityTrial {
    public static AABB bounds(BlockPos o) { return new AABB(o.getX() - 12, o.getY() - 2, o.getZ() - 12, o.getX() + 13, o.getY() + 30, o.getZ() + 13); }

    public static BlockPos node(BlockPos origin, int index) {
        double a = index * Math.PI / 3;
        return origin.offset((int) Math.round(Math.cos(a) * 8), 1 + 4 * (index / 6), (int) Math.round(Math.sin(a) * 8));
    }

    /** The spire: a floor, the anchor and its pylons. */
    public static void build(BlockPos origin, BiConsumer<BlockPos, BlockState> out) {
        ChallengeLayout.floor(bounds(origin), origin.getY() - 1, out);
        out.accept(origin, ChallengeLayout.control(ChallengeKind.GRAVITY, true, 0));
        for (int i = 0; i < 6; i++) out.accept(node(origin, i), ChallengeLayout.control(ChallengeKind.GRAVITY, false, i));
    }

    public static void interact(ServerPlayer player, ChallengeData.Site site, int index) {
        ChallengeService.message(player, ChallengeService.objective(site));
    }

    public static void begin(ServerPlayer player, ChallengeData.Site site) {
        site.puzzle = 0; site.mask = 0; site.stage = 0; site.evolver = player.getUUID();
    }

    public static void repair(ServerLevel level, ChallengeData.Site s) {}

    public static void tick(ServerLevel level, ChallengeData.Site s, List<ServerPlayer> players) {}

    public static void cleanup(ServerLevel level, ChallengeData.Site s) {}

    public static String objective(ChallengeData.Site s) { return "Invert gravity and activate the spire pylons (" + s.puzzle + "/18)"; }

    /** The first slot holding a usable, unbound Usurper power; -1 when none or when the player is impaired. */
    public static int sourceSlot(ServerPlayer p) {
        PowerState state = PowerService.state(p);
        if (state.inTrial() || state.borrowedSlot() >= 0 || UsurperPower.borrowed(p) != null || UsurperPower.frozen(p) || state.suppressed()) return -1;
        for (int i = 0; i < PowerState.SLOTS; i++) if (state.owned(i) == Power.USURPER && state.slotUsable(i) && !state.slotBound(i)) return i;
        return -1;
    }

    private GravityTrial() {}
}
