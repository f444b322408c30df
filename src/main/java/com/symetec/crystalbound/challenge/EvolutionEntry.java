/*
 * Decides whether a player may enter the Tempo or Gravity trial, and records per player which
 * gravity directions they have truly stood on. tick() calls recordGrounded for each online player,
 * which sets one bit per Direction in a persisted mask. mastered() turns true once all six bits
 * are set. sourceReady checks that the player holds the trial's source item and the relic lease of
 * the preceding trial. ready adds site ownership and, for Tempo, mastery.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.Crystalbound;
import com.symetec.crystalbound.power.AetherFlight;
import com.symetec.crystalbound.power.GravityLegacy;
import com.symetec.crystalbound.power.GravityPhysics;
import com.symetec.crystalbound.power.PowerService;
import com.symetec.crystalbound.power.TimeStop;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;

/** Tracks entry requirements for the Tempo and Gravity trials. */
public final class EvolutionEntry {
    /** One bit per gravity direction. */
    public static final int ALL_AXES = 0b111111;

    /** Persisted per-player mask of the gravity directions the player has stood on. */
    public static final class Data extends SavedData {
        /**
         * Stored in the overworld's data storage and converted through the CompoundTag form that
         * save writes and load reads.
         */
        public static final SavedDataType<Data> TYPE = new SavedDataType<>(Crystalbound.id("evolution_entry"),
                Data::new, CompoundTag.CODEC.xmap(Data::load, Data::save), null);
        public final Map<UUID, Integer> groundedAxes = new HashMap<>();

        public static Data get(MinecraftServer server) {
            return server.overworld().getDataStorage().computeIfAbsent(TYPE);
        }

        public CompoundTag save() {
            CompoundTag root = new CompoundTag();
            ListTag list = new ListTag();
            groundedAxes.forEach((id, mask) -> {
                CompoundTag row = new CompoundTag();
                row.putString("Player", id.toString());
                // Masking drops any bits beyond the six directions before writing.
                row.putInt("GroundedAxes", mask & ALL_AXES);
                list.add(row);
            });
            root.put("Players", list);
            return root;
        }

        public static Data load(CompoundTag root) {
            Data data = new Data();
            // Non-compound entries are skipped, and so are rows whose Player string is missing or
            // not a UUID, which throw and are caught. Duplicate rows for one player are
            // OR-combined, so no recorded direction is lost.
            for (var tag : root.getListOrEmpty("Players")) {
                if (!(tag instanceof CompoundTag row)) continue;
                try {
                    UUID id = UUID.fromString(row.getStringOr("Player", ""));
                    data.groundedAxes.merge(id, row.getIntOr("GroundedAxes", 0) & ALL_AXES, (a, b) -> a | b);
                } catch (IllegalArgumentException ignored) { }
            }
            return data;
        }
    }

    public static int groundedMask(ServerPlayer player) {
        return Data.get(player.level().getServer()).groundedAxes.getOrDefault(player.getUUID(), 0) & ALL_AXES;
    }
    public static boolean mastered(ServerPlayer player) { return groundedMask(player) == ALL_AXES; }

    public static boolean sourceReady(ServerPlayer player, ChallengeKind kind) {
        // Fails for dead, spectating, power-suppressed or time-impaired players before any item
        // check.
        if (!player.isAlive() || player.isSpectator() || PowerService.state(player).suppressed()
                || TimeStop.impaired(player)) return false;
        // A GRAVITY entry needs the Gravity source slot plus the USURPER relic lease. A TEMPO
        // entry needs the Tempo source slot plus the GRAVITY lease, or an equipped GravityLegacy
        // instead. Any other kind returns false here.
        boolean equipped = kind == ChallengeKind.GRAVITY ? GravityTrial.sourceSlot(player) >= 0
                : kind == ChallengeKind.TEMPO && TempoTrial.sourceSlot(player) >= 0;
        if (!equipped) return false;
        ChallengeKind source = kind == ChallengeKind.GRAVITY ? ChallengeKind.USURPER : ChallengeKind.GRAVITY;
        if (source == ChallengeKind.GRAVITY && GravityLegacy.hasEquipped(player)) return true;
        ChallengeRelics.available(player.level().getServer(), source);
        var lease = ChallengeRelics.Data.get(player.level().getServer()).live.get(source);
        // The live lease must exist and name this player as the one who equipped it; a lease held
        // by someone else does not count.
        return lease != null && player.getUUID().equals(lease.equipped);
    }

    public static boolean ready(ServerPlayer player, ChallengeData.Site site) {
        // Example: a Tempo site whose player has mask 0b011111 fails because mastered needs all
        // 63. Gravity sites skip the mastery check entirely.
        return sourceReady(player, site.kind) && TrialOfferings.ownedBy(site, player)
                && (site.kind != ChallengeKind.TEMPO || mastered(player));
    }

    /** Requires an actual collision in the player's current relative-down direction. */
    public static boolean supported(ServerPlayer player) {
        // Shrinking the box by 0.001 keeps the probe from catching blocks that only touch the
        // player's sides.
        AABB b = player.getBoundingBox().deflate(.001);
        // Each case builds a slab 0.065 thick just beyond the face pointing along the player's
        // gravity. For DOWN it spans minY-0.065 to minY under the player's footprint.
        AABB probe = switch (GravityPhysics.direction(player)) {
            case DOWN -> new AABB(b.minX,b.minY-.065,b.minZ,b.maxX,b.minY,b.maxZ);
            case UP -> new AABB(b.minX,b.maxY,b.minZ,b.maxX,b.maxY+.065,b.maxZ);
            case WEST -> new AABB(b.minX-.065,b.minY,b.minZ,b.minX,b.maxY,b.maxZ);
            case EAST -> new AABB(b.maxX,b.minY,b.minZ,b.maxX+.065,b.maxY,b.maxZ);
            case NORTH -> new AABB(b.minX,b.minY,b.minZ-.065,b.maxX,b.maxY,b.minZ);
            case SOUTH -> new AABB(b.minX,b.minY,b.maxZ,b.maxX,b.maxY,b.maxZ+.065);
        };
        // Any non-empty collision shape inside the slab counts as support.
        for (var shape : player.level().getBlockCollisions(player, probe)) if (!shape.isEmpty()) return true;
        return false;
    }

    public static void recordGrounded(ServerPlayer player) {
        // Only players who already meet the Tempo source requirement collect directions.
        if (!sourceReady(player, ChallengeKind.TEMPO)) return;
        // onGround alone is not trusted. Riding, gliding, ability flight or aether flight rule the
        // state out, and supported() demands a real block on the gravity side.
        boolean stateGrounded = player.onGround() && !player.isPassenger() && !player.isFallFlying()
                        && !player.getAbilities().flying && !AetherFlight.active(player)
                        && supported(player);
        if (!stateGrounded) return;
        // Example: gravity DOWN (ordinal 0) gives bit 1 and UP gives bit 2, so standing on a floor
        // and then a ceiling yields mask 3.
        int bit = 1 << GravityPhysics.direction(player).ordinal();
        Data data = Data.get(player.level().getServer());
        int old = groundedMask(player);
        // Returns early for a direction already recorded, so the saved data is marked dirty only
        // when a new bit appears.
        if ((old & bit) != 0) return;
        data.groundedAxes.put(player.getUUID(), old | bit);
        data.setDirty();
    }

    public static void tick(MinecraftServer server) {
        // Runs for every online player on each call, so recording depends on this being driven
        // from the server tick.
        for (var player : server.getPlayerList().getPlayers()) recordGrounded(player);
    }

    private EvolutionEntry() { }
}
