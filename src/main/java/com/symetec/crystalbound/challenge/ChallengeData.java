/*
 * Holds the world's trial sites and each player's discovered sites as saved data in the
 * overworld's storage. Sites are keyed by their kind-and-origin string, and discoveries map each
 * player to one site key per kind. Changes made through site and discover call setDirty, so the
 * game writes them out. Direct edits to a Site's public fields do not mark the data dirty by
 * themselves. Saving goes through save and load, joined by TYPE's codec. Loading skips any row
 * whose kind, UUID or nested id fails to parse.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.Crystalbound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Every trial site of the world and each player's Codex discoveries. */
public final class ChallengeData extends SavedData {
    /**
     * The codec maps a stored CompoundTag through load when reading and through save when writing;
     * the no-argument constructor supplies empty data when nothing is stored.
     */
    public static final SavedDataType<ChallengeData> TYPE = new SavedDataType<>(Crystalbound.id("challenges"),
            ChallengeData::new, CompoundTag.CODEC.xmap(ChallengeData::load, ChallengeData::save), null);
    /**
     * Keyed by Site.key(), for example "time:0,64,0"; a site's key never changes because kind and
     * origin are final.
     */
    public final Map<String, Site> sites = new HashMap<>();
    /**
     * The inner EnumMap holds at most one site key per kind, so a later discovery of the same kind
     * replaces the earlier one.
     */
    public final Map<UUID, Map<ChallengeKind, String>> discoveries = new HashMap<>();

    /**
     * Always reads the overworld's storage, so every caller on one server shares the same
     * instance.
     */
    public static ChallengeData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** Returns the site of that kind at that origin, creating and recording it when missing. */
    public Site site(ChallengeKind kind, BlockPos origin) {
        // A candidate is built first; putIfAbsent then returns the stored site when its key
        // already exists, and only a newly added site marks the data dirty.
        Site site = new Site(kind, origin);
        Site known = sites.putIfAbsent(site.key(), site);
        if (known != null) return known;
        setDirty();
        return site;
    }

    public void discover(UUID player, Site site) {
        // Creates the player's map on first use and stores the site's key, not the site itself.
        discoveries.computeIfAbsent(player, id -> new EnumMap<>(ChallengeKind.class)).put(site.kind, site.key());
        setDirty();
    }

    /**
     * Discoveries are flattened to one row per player and kind: a player with Time and Shadow
     * entries writes two rows.
     */
    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        for (Site site : sites.values()) list.add(site.save());
        root.put("Sites", list);
        ListTag found = new ListTag();
        discoveries.forEach((player, kinds) -> kinds.forEach((kind, key) -> {
            CompoundTag row = new CompoundTag();
            row.putString("Player", player.toString());
            row.putString("Kind", kind.name());
            row.putString("Site", key);
            found.add(row);
        }));
        root.put("Discoveries", found);
        return root;
    }

    public static ChallengeData load(CompoundTag root) {
        ChallengeData data = new ChallengeData();
        // Site.load throws IllegalArgumentException on an unknown kind or a malformed id. That row
        // is dropped and the rest still load; a later duplicate key overwrites the earlier one.
        for (Tag tag : root.getListOrEmpty("Sites")) if (tag instanceof CompoundTag row) try {
            Site site = Site.load(row);
            data.sites.put(site.key(), site);
        } catch (IllegalArgumentException ignored) {}
        for (Tag tag : root.getListOrEmpty("Discoveries")) if (tag instanceof CompoundTag row) try {
            // A missing or malformed Player or Kind makes fromString or valueOf throw, so the
            // whole row is skipped.
            data.discoveries.computeIfAbsent(UUID.fromString(row.getStringOr("Player", "")),
                    id -> new EnumMap<>(ChallengeKind.class))
                    .put(ChallengeKind.valueOf(row.getStringOr("Kind", "")), row.getStringOr("Site", ""));
        } catch (IllegalArgumentException ignored) {}
        return data;
    }

    public static final class Site {
        public final ChallengeKind kind;
        public final BlockPos origin;
        /**
         * Every flag starts false and is saved and loaded under its own tag; start and finish set
         * active, completed and waiting together.
         */
        public boolean active, completed, waiting, admissionCrystal, vaultAccess, constellationPlacementPending;
        /**
         * stage starts at -1 until start sets it to 0, and load uses the same -1 when the tag is
         * missing.
         */
        public int pending, lamps, regentPhase, stage = -1, wave, puzzle, ticks, mask, idleTicks, run;
        public int entryOfferings, entryVersion, vaultFusionTicks, vaultOfferings, vaultVersion, layoutVersion, vaultPhase;
        /**
         * Integer.MIN_VALUE is what both a new site and a load without this tag get.
         */
        public int vaultEntranceY = Integer.MIN_VALUE;
        public float regentHealth, regentMaxHealth;
        /**
         * Four entries, each 120 on creation, on start and as the load default for a missing tag.
         */
        public int[] roots = {120, 120, 120, 120};
        public long readyAt;
        public UUID boss, clockHand, evolver, admissionOwner;
        /**
         * LinkedHashSet keeps insertion order, and save writes the sets in that order, so
         * reloading restores it.
         */
        public final Set<UUID> participants = new LinkedHashSet<>(), eliminated = new LinkedHashSet<>(),
                mobs = new LinkedHashSet<>(), tendrils = new LinkedHashSet<>(), warnings = new LinkedHashSet<>();
        public final List<Integer> vaultChoices = new ArrayList<>();

        /** Creates a detached site; ChallengeData.site records it. */
        public Site(ChallengeKind kind, BlockPos origin) {
            this.kind = kind;
            // Stores an immutable copy, so later changes to a mutable position passed in cannot
            // move the site or its key.
            this.origin = origin.immutable();
        }

        /**
         * TIME at (0, 64, 0) gives "time:0,64,0"; the key differs whenever the kind or any
         * coordinate does.
         */
        public String key() { return kind.id + ":" + origin.getX() + "," + origin.getY() + "," + origin.getZ(); }

        /**
         * For that site the tag is "cbtrial:time:0,64,0".
         */
        public String mobTag() { return "cbtrial:" + key(); }

        /** The site was won and its single crystal has left the altar. */
        public boolean spent() { return completed && pending == 0; }

        /** Begins a run for the admitted group, resetting every per-run field. */
        public void start(List<UUID> group) {
            // The group replaces the previous participants, and run goes up by one each start,
            // from 0 to 1 on the first.
            participants.clear(); participants.addAll(group); eliminated.clear(); mobs.clear();
            active = true; completed = false; waiting = false; pending = 0; boss = null;
            stage = 0; ticks = 0; wave = 0; puzzle = 0; idleTicks = 0; lamps = 0; regentPhase = 0;
            regentHealth = 0; regentMaxHealth = 0; run++;
            Arrays.fill(roots, 120);
        }

        /** Ends the run as a success; false if it already ended. */
        public boolean finish(long now) {
            // Returns false unless a run is in progress, so a second call for the same run changes
            // nothing.
            if (completed || !active) return false;
            completed = true; active = false; waiting = false; pending = 1;
            TrialOfferings.resetCycle(this);
            return true;
        }

        /**
         * UUIDs are written as strings, with "" for null; each UUID set becomes a list of
         * compounds with one "Id" each.
         */
        private CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putString("Kind", kind.name());
            t.putInt("X", origin.getX()); t.putInt("Y", origin.getY()); t.putInt("Z", origin.getZ());
            t.putBoolean("Active", active); t.putBoolean("Completed", completed); t.putBoolean("Waiting", waiting);
            t.putBoolean("AdmissionCrystal", admissionCrystal); t.putBoolean("VaultAccess", vaultAccess);
            t.putBoolean("PlacementPending", constellationPlacementPending);
            t.putInt("Pending", pending); t.putInt("Lamps", lamps); t.putInt("RegentPhase", regentPhase);
            t.putInt("Stage", stage); t.putInt("Wave", wave); t.putInt("Puzzle", puzzle); t.putInt("Ticks", ticks);
            t.putInt("Mask", mask); t.putInt("IdleTicks", idleTicks); t.putInt("Run", run);
            t.putInt("EntryOfferings", entryOfferings); t.putInt("EntryVersion", entryVersion);
            t.putInt("VaultFusionTicks", vaultFusionTicks); t.putInt("VaultOfferings", vaultOfferings);
            t.putInt("VaultVersion", vaultVersion); t.putInt("LayoutVersion", layoutVersion);
            t.putInt("VaultPhase", vaultPhase); t.putInt("VaultEntranceY", vaultEntranceY);
            for (int i = 0; i < 4; i++) t.putInt("Root" + i, roots[i]);
            t.putFloat("RegentHealth", regentHealth); t.putFloat("RegentMaxHealth", regentMaxHealth);
            t.putLong("ReadyAt", readyAt);
            t.putString("Boss", string(boss)); t.putString("ClockHand", string(clockHand));
            t.putString("Evolver", string(evolver)); t.putString("AdmissionOwner", string(admissionOwner));
            t.put("Participants", ids(participants)); t.put("Eliminated", ids(eliminated));
            t.put("Mobs", ids(mobs)); t.put("Tendrils", ids(tendrils)); t.put("Warnings", ids(warnings));
            ListTag choices = new ListTag();
            for (int choice : vaultChoices) {
                CompoundTag row = new CompoundTag();
                row.putInt("Choice", choice);
                choices.add(row);
            }
            t.put("VaultChoices", choices);
            return t;
        }

        /**
         * Defaults for missing tags match the field initializers: Stage -1, Root 120,
         * VaultEntranceY Integer.MIN_VALUE and 0 or false elsewhere. A missing or unknown Kind
         * throws, and ChallengeData.load catches it.
         */
        private static Site load(CompoundTag t) {
            Site s = new Site(ChallengeKind.valueOf(t.getStringOr("Kind", "")),
                    new BlockPos(t.getIntOr("X", 0), t.getIntOr("Y", 0), t.getIntOr("Z", 0)));
            s.active = t.getBooleanOr("Active", false); s.completed = t.getBooleanOr("Completed", false);
            s.waiting = t.getBooleanOr("Waiting", false); s.admissionCrystal = t.getBooleanOr("AdmissionCrystal", false);
            s.vaultAccess = t.getBooleanOr("VaultAccess", false);
            s.constellationPlacementPending = t.getBooleanOr("PlacementPending", false);
            s.pending = t.getIntOr("Pending", 0); s.lamps = t.getIntOr("Lamps", 0);
            s.regentPhase = t.getIntOr("RegentPhase", 0); s.stage = t.getIntOr("Stage", -1); s.wave = t.getIntOr("Wave", 0);
            s.puzzle = t.getIntOr("Puzzle", 0); s.ticks = t.getIntOr("Ticks", 0); s.mask = t.getIntOr("Mask", 0);
            s.idleTicks = t.getIntOr("IdleTicks", 0); s.run = t.getIntOr("Run", 0);
            s.entryOfferings = t.getIntOr("EntryOfferings", 0); s.entryVersion = t.getIntOr("EntryVersion", 0);
            s.vaultFusionTicks = t.getIntOr("VaultFusionTicks", 0); s.vaultOfferings = t.getIntOr("VaultOfferings", 0);
            s.vaultVersion = t.getIntOr("VaultVersion", 0); s.layoutVersion = t.getIntOr("LayoutVersion", 0);
            s.vaultPhase = t.getIntOr("VaultPhase", 0); s.vaultEntranceY = t.getIntOr("VaultEntranceY", Integer.MIN_VALUE);
            for (int i = 0; i < 4; i++) s.roots[i] = t.getIntOr("Root" + i, 120);
            s.regentHealth = t.getFloatOr("RegentHealth", 0); s.regentMaxHealth = t.getFloatOr("RegentMaxHealth", 0);
            s.readyAt = t.getLongOr("ReadyAt", 0);
            s.boss = uuid(t.getStringOr("Boss", "")); s.clockHand = uuid(t.getStringOr("ClockHand", ""));
            s.evolver = uuid(t.getStringOr("Evolver", "")); s.admissionOwner = uuid(t.getStringOr("AdmissionOwner", ""));
            ids(t.getListOrEmpty("Participants"), s.participants); ids(t.getListOrEmpty("Eliminated"), s.eliminated);
            ids(t.getListOrEmpty("Mobs"), s.mobs); ids(t.getListOrEmpty("Tendrils"), s.tendrils);
            ids(t.getListOrEmpty("Warnings"), s.warnings);
            for (Tag tag : t.getListOrEmpty("VaultChoices"))
                if (tag instanceof CompoundTag row) s.vaultChoices.add(row.getIntOr("Choice", 0));
            return s;
        }

        /**
         * Pairs with uuid so a null id survives a save and load as null.
         */
        private static String string(UUID id) { return id == null ? "" : id.toString(); }
        private static UUID uuid(String text) { return text.isEmpty() ? null : UUID.fromString(text); }
        private static ListTag ids(Collection<UUID> ids) {
            ListTag list = new ListTag();
            for (UUID id : ids) {
                CompoundTag row = new CompoundTag();
                row.putString("Id", id.toString());
                list.add(row);
            }
            return list;
        }
        private static void ids(ListTag list, Collection<UUID> out) {
            // A row without a parsable Id throws IllegalArgumentException, which drops the whole
            // site in ChallengeData.load.
            for (Tag tag : list) if (tag instanceof CompoundTag row) out.add(UUID.fromString(row.getStringOr("Id", "")));
        }
    }
}
