package com.symetec.crystalbound.power;

import com.symetec.crystalbound.challenge.ChallengeRelics;
import com.symetec.crystalbound.challenge.TempoTrial;
import com.symetec.crystalbound.network.PowerNetwork;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;

/** Server-side power state access, equipping, activation and the periodic inventory discovery scan. */
public final class PowerService {
    public static void register() {
        // Once a second every online player's inventory is scanned for new discoveries.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs every 20 ticks, which is once a second.
            if (server.getTickCount() % 20 == 0) for (ServerPlayer player : server.getPlayerList().getPlayers()) CrystalDiscovery.scan(player);
        });
    }

    /**
     * The state is kept per UUID in server-wide data and created on first access.
     */
    public static PowerState state(ServerPlayer player) { return PowerData.get(player.level().getServer()).player(player.getUUID()); }

    /** Puts the power into the first free slot; a trial power's relic lease records this player as its bearer. */
    public static int equip(ServerPlayer player, Power power) {
        int slot = state(player).equip(power);
        // A full set of slots changes nothing else and sends no sync.
        if (slot < 0) return slot;
        // The lease is recorded first, then the data is marked dirty, then the client is synced.
        ChallengeRelics.equip(player, power);
        PowerData.get(player.level().getServer()).setDirty();
        PowerNetwork.sync(player);
        return slot;
    }

    /** Runs the power in the slot, for the powers whose action exists. */
    public static void activate(ServerPlayer player, int slot) {
        PowerState state = state(player);
        // Empty, out-of-range, suppressed and borrowed slots do nothing.
        if (!state.slotUsable(slot)) return;
        if (state.owned(slot) == Power.GAMBIT) OreGambit.activate(player);
        else if (state.owned(slot) == Power.GRAVITY) {
            // Gravity turns to the axis nearest the look direction. Looking straight down restores
            // the default.
            GravityPhysics.change(player, Direction.getApproximateNearest(player.getLookAngle()));
            PowerNetwork.syncGravity(player);
            // The trial hooks run after the client already has the new direction.
            TempoTrial.markInversion(player);
            TempoTrial.tryBegin(player);
        }
    }

    /** No power carries attribute modifiers, so there is nothing to recompute. */
    public static void applyAttributes(ServerPlayer player) {}

    private PowerService() {}
}
