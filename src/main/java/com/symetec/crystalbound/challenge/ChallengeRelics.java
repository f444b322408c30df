/*
 * Keeps one persistent record for each trial kind: the key of its canonical site, the live lease
 * of its crystal, and a rebuild flag. claim, evolve and equip start leases. available, destroyed
 * and evolve end them and flag the kind, and rebuild resets the site once the kind is free again.
 * A tick listener runs available for every kind, so expired unequipped leases end without any
 * player action. A lease holds a wall-clock expiry and an optional bearer; while a bearer is
 * recorded, available never ends it.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.Crystalbound;
import com.symetec.crystalbound.item.CrystalItems;
import com.symetec.crystalbound.power.Power;
import com.symetec.crystalbound.power.PowerData;
import com.symetec.crystalbound.power.PowerService;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The single world-unique crystal of each trial kind: which site is the world's original one,
 * and the lease of the crystal while it exists (24 real hours, or while equipped).
 */
public final class ChallengeRelics {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public static final long LEASE_MILLIS = 24L * 60 * 60 * 1000;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Once every 20 server ticks.
            if (server.getTickCount() % 20 == 0) for (ChallengeKind kind : ChallengeKind.values()) available(server, kind);
        });
    }

    /** The recorded original site of the kind; a candidate becomes it when the kind has none yet. */
    public static ChallengeData.Site canonical(MinecraftServer server, ChallengeKind kind, ChallengeData.Site candidate) {
        Data data = Data.get(server);
        // If the recorded key no longer names a current site, known is null and a given candidate
        // takes its place.
        ChallengeData.Site known = ChallengeData.get(server).sites.get(data.canonical.get(kind));
        // With a null candidate this is a pure lookup that writes nothing.
        if (known != null || candidate == null) return known;
        data.canonical.put(kind, candidate.key());
        data.setDirty();
        return candidate;
    }

    public static boolean isCanonical(MinecraftServer server, ChallengeData.Site site) {
        // Compares by reference, so only the stored site object or the candidate just recorded
        // matches.
        return canonical(server, site.kind, site) == site;
    }

    /** True while no crystal of the kind exists; an expired, unequipped lease ends here and flags its site for rebuild. */
    public static boolean available(MinecraftServer server, ChallengeKind kind) {
        Data data = Data.get(server);
        Lease lease = data.live.get(kind);
        // An equipped lease outlives its expiry; only an unequipped one ends here.
        if (lease != null && lease.equipped == null && System.currentTimeMillis() >= lease.expires) {
            data.live.remove(kind);
            data.rebuild.add(kind);
            data.setDirty();
        }
        // Also true when the kind never had a lease.
        return !data.live.containsKey(kind);
    }

    /** True for a trial kind's crystal while its kind has no live lease: that physical crystal has expired. */
    public static boolean expired(MinecraftServer server, Power power) {
        ChallengeKind kind = kind(power);
        // Powers of no trial kind are never expired.
        return kind != null && available(server, kind);
    }

    /** The physical crystal of an unequipped relic was destroyed: the relic ends and its site reopens. */
    public static void destroyed(MinecraftServer server, Power power) {
        ChallengeKind kind = kind(power);
        Data data = Data.get(server);
        // Does nothing for non-trial powers, for kinds without a lease, and for leases with a
        // bearer.
        if (kind == null || !data.live.containsKey(kind) || data.live.get(kind).equipped != null) return;
        data.live.remove(kind);
        data.rebuild.add(kind);
        data.setDirty();
    }

    /** Reopens a won site once its crystal is gone. */
    public static void rebuild(MinecraftServer server, ChallengeData.Site site) {
        Data data = Data.get(server);
        // Both conditions are needed: a lease started after the flag keeps the site completed
        // until that crystal is gone.
        if (!data.rebuild.contains(site.kind) || !available(server, site.kind)) return;
        data.rebuild.remove(site.kind);
        site.completed = false;
        // pending 1 marks a crystal waiting to be claimed, so clearing it stops a reopened site
        // from paying out.
        site.pending = 0;
        data.setDirty();
        // The site belongs to ChallengeData, so both stores are marked dirty.
        ChallengeData.get(server).setDirty();
        ServerLevel level = server.getLevel(site.kind.dimension());
        if (level != null) TrialPedestal.sync(level, site);
    }

    /** Hands the shared crystal to a member of the completing group and starts its lease. */
    public static ItemStack claim(MinecraftServer server, ChallengeData.Site site, UUID player) {
        // Returns EMPTY unless the site holds an unclaimed crystal and the player took part;
        // zeroing pending makes each crystal claimable once.
        if (!site.completed || site.pending != 1 || !site.participants.contains(player)) return ItemStack.EMPTY;
        site.pending = 0;
        // No bearer yet, so the 24-hour clock runs from the claim.
        lease(server, site.kind, null);
        return new ItemStack(CrystalItems.CRYSTALS.get(site.kind.power));
    }

    public static List<ItemStack> bonus(RandomSource random) {
        // nextInt(2) is 0 or 1, so one or two crystals.
        return List.of(new ItemStack(CrystalItems.UNBOUND_CRYSTAL, 1 + random.nextInt(2)));
    }

    /** Turns the player's equipped from-power into the unique to-power, releasing the from relic. */
    public static boolean evolve(ServerPlayer player, ChallengeData.Site site, Power from, Power to) {
        ChallengeKind target = kind(to), source = kind(from);
        MinecraftServer server = player.level().getServer();
        // Short-circuit order: the power is swapped only after the target kind is known to be
        // free.
        if (target == null || !available(server, target) || !PowerService.state(player).replace(from, to)) return false;
        PowerData.get(server).setDirty();
        Data data = Data.get(server);
        // The source lease is removed even if it has a bearer; the rebuild flag is set only if a
        // lease existed.
        if (source != null && data.live.remove(source) != null) data.rebuild.add(source);
        // Recording the bearer keeps this lease from expiring while equipped.
        lease(server, target, player.getUUID());
        return true;
    }

    /** Records the bearer of an equipped trial crystal on its lease. */
    public static void equip(ServerPlayer player, Power power) {
        ChallengeKind kind = kind(power);
        if (kind == null) return;
        Data data = Data.get(player.level().getServer());
        // A kind without a live lease first gets a fresh 24-hour one.
        if (!data.live.containsKey(kind)) lease(player.level().getServer(), kind, null);
        // Replaces any earlier bearer.
        data.live.get(kind).equipped = player.getUUID();
        data.setDirty();
    }

    private static void lease(MinecraftServer server, ChallengeKind kind, UUID equipped) {
        Data data = Data.get(server);
        // Overwrites any existing lease of the kind.
        data.live.put(kind, new Lease(equipped, System.currentTimeMillis() + LEASE_MILLIS));
        data.setDirty();
    }

    static ChallengeKind kind(Power power) {
        // The first kind whose power matches, or null.
        for (ChallengeKind kind : ChallengeKind.values()) if (kind.power == power) return kind;
        return null;
    }

    public static final class Lease {
        public UUID equipped;
        public final long expires;

        Lease(UUID equipped, long expires) { this.equipped = equipped; this.expires = expires; }
    }

    public static final class Data extends SavedData {
        /**
         * Stored under the id "relics" through a CompoundTag codec mapped with load and save; a
         * new empty Data is created when none exists.
         */
        public static final SavedDataType<Data> TYPE = new SavedDataType<>(Crystalbound.id("relics"),
                Data::new, CompoundTag.CODEC.xmap(Data::load, Data::save), null);
        public final Map<ChallengeKind, Lease> live = new EnumMap<>(ChallengeKind.class);
        public final Set<ChallengeKind> rebuild = EnumSet.noneOf(ChallengeKind.class);
        /**
         * Site keys for each kind, written back as strings.
         */
        final Map<ChallengeKind, String> canonical = new EnumMap<>(ChallengeKind.class);

        /**
         * Always taken from the overworld, so every dimension shares one record.
         */
        public static Data get(MinecraftServer server) { return server.overworld().getDataStorage().computeIfAbsent(TYPE); }

        public CompoundTag save() {
            CompoundTag root = new CompoundTag();
            for (ChallengeKind kind : ChallengeKind.values()) {
                CompoundTag row = new CompoundTag();
                Lease lease = live.get(kind);
                if (lease != null) {
                    row.putLong("Expires", lease.expires);
                    // An empty string stands for no bearer and is read back as null.
                    row.putString("Equipped", lease.equipped == null ? "" : lease.equipped.toString());
                }
                row.putBoolean("Rebuild", rebuild.contains(kind));
                row.putString("Canonical", canonical.getOrDefault(kind, ""));
                // One compound per kind, keyed by enum constant name; a renamed constant loses its
                // row.
                root.put(kind.name(), row);
            }
            return root;
        }

        public static Data load(CompoundTag root) {
            Data data = new Data();
            for (ChallengeKind kind : ChallengeKind.values()) {
                CompoundTag row = root.getCompoundOrEmpty(kind.name());
                long expires = row.getLongOr("Expires", 0L);
                String equipped = row.getStringOr("Equipped", "");
                // A missing or zero Expires means no lease; a malformed bearer string makes
                // UUID.fromString throw.
                if (expires > 0) data.live.put(kind, new Lease(equipped.isEmpty() ? null : UUID.fromString(equipped), expires));
                if (row.getBooleanOr("Rebuild", false)) data.rebuild.add(kind);
                String site = row.getStringOr("Canonical", "");
                if (!site.isEmpty()) data.canonical.put(kind, site);
            }
            return data;
        }
    }

    private ChallengeRelics() {}
}
