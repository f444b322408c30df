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
    public static final SavedDataType<ChallengeData> TYPE = new SavedDataType<>(Crystalbound.id("challenges"),
            ChallengeData::new, CompoundTag.CODEC.xmap(ChallengeData::load, ChallengeData::save), null);
    public final Map<String, Site> sites = new HashMap<>();
    public final Map<UUID, Map<ChallengeKind, String>> discoveries = new HashMap<>();

    public static ChallengeData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** Returns the site of that kind at that origin, creating and recording it when missing. */
    public Site site(ChallengeKind kind, BlockPos origin) {
        Site site = new Site(kind, origin);
        Site known = sites.putIfAbsent(site.key(), site);
        if (known != null) return known;
        setDirty();
        return site;
    }

    public void discover(UUID player, Site site) {
        discoveries.computeIfAbsent(player, id -> new EnumMap<>(ChallengeKind.class)).put(site.kind, site.key());
        setDirty();
    }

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
        for (Tag tag : root.getListOrEmpty("Sites")) if (tag instanceof CompoundTag row) try {
            Site site = Site.load(row);
            data.sites.put(site.key(), site);
        } catch (IllegalArgumentException ignored) {}
        for (Tag tag : root.getListOrEmpty("Discoveries")) if (tag instanceof CompoundTag row) try {
            data.discoveries.computeIfAbsent(UUID.fromString(row.getStringOr("Player", "")),
                    id -> new EnumMap<>(ChallengeKind.class))
                    .put(ChallengeKind.valueOf(row.getStringOr("Kind", "")), row.getStringOr("Site", ""));
        } catch (IllegalArgumentException ignored) {}
        return data;
    }

    public static final class Site {
        public final ChallengeKind kind;
        public final BlockPos origin;
        public boolean active, completed, waiting, admissionCrystal, vaultAccess, constellationPlacementPending;
        public int pending, lamps, regentPhase, stage = -1, wave, puzzle, ticks, mask, idleTicks, run;
        public int entryOfferings, entryVersion, vaultFusionTicks, vaultOfferings, vaultVersion, layoutVersion, vaultPhase;
        public int vaultEntranceY = Integer.MIN_VALUE;
        public float regentHealth, regentMaxHealth;
        public int[] roots = {120, 120, 120, 120};
        public long readyAt;
        public UUID boss, clockHand, evolver, admissionOwner;
        public final Set<UUID> participants = new LinkedHashSet<>(), eliminated = new LinkedHashSet<>(),
                mobs = new LinkedHashSet<>(), tendrils = new LinkedHashSet<>(), warnings = new LinkedHashSet<>();
        public final List<Integer> vaultChoices = new ArrayList<>();

        /** Creates a detached site; ChallengeData.site records it. */
        public Site(ChallengeKind kind, BlockPos origin) {
            this.kind = kind;
            this.origin = origin.immutable();
        }

        public String key() { return kind.id + ":" + origin.getX() + "," + origin.getY() + "," + origin.getZ(); }

        public String mobTag() { return "cbtrial:" + key(); }

        /** The site was won and its single crystal has left the altar. */
        public boolean spent() { return completed && pending == 0; }

        /** Begins a run for the admitted group, resetting every per-run field. */
        public void start(List<UUID> group) {
            participants.clear(); participants.addAll(group); eliminated.clear(); mobs.clear();
            active = true; completed = false; waiting = false; pending = 0; boss = null;
            stage = 0; ticks = 0; wave = 0; puzzle = 0; idleTicks = 0; lamps = 0; regentPhase = 0;
            regentHealth = 0; regentMaxHealth = 0; run++;
            Arrays.fill(roots, 120);
        }

        /** Ends the run as a success; false if it already ended. */
        public boolean finish(long now) {
            if (completed || !active) return false;
            completed = true; active = false; waiting = false; pending = 1;
            TrialOfferings.resetCycle(this);
            return true;
        }

        private CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putString("Kind", kind.name());
            t.putInt("X", origin.getX()); t.putInt("Y", origin.getY()); t.putInt("Z", origin.getZ());
            t.putBoolean("Active", active); t.putBoolean("Completed", completed); t.putBoolean("Waiting", waiting);
            t.putBoolean("AdmissionCrystal", admissionCrystal); t.putBoolean("VaultAccess", vaultAccess);
            t.putBoolean("PlacementPending", constellationPlacementPending);
            int[] ints = {pending, lamps, regentPhase, stage, wave, puzzle, ticks, mask, idleTicks, run, entryOfferings,
                    entryVersion, vaultFusionTicks, vaultOfferings, vaultVersion, layoutVersion, vaultPhase, vaultEntranceY,
                    roots[0], roots[1], roots[2], roots[3]};
            t.putString("Ints", Arrays.toString(ints));
            t.putFloat("RegentHealth", regentHealth); t.putFloat("RegentMaxHealth", regentMaxHealth);
            t.putLong("ReadyAt", readyAt);
            t.putString("Boss", string(boss)); t.putString("ClockHand", string(clockHand));
            t.putString("Evolver", string(evolver)); t.putString("AdmissionOwner", string(admissionOwner));
            t.putString("Participants", join(participants)); t.putString("Eliminated", join(eliminated));
            t.putString("Mobs", join(mobs)); t.putString("Tendrils", join(tendrils)); t.putString("Warnings", join(warnings));
            t.putString("VaultChoices", vaultChoices.toString());
            return t;
        }

        private static Site load(CompoundTag t) {
            Site s = new Site(ChallengeKind.valueOf(t.getStringOr("Kind", "")),
                    new BlockPos(t.getIntOr("X", 0), t.getIntOr("Y", 0), t.getIntOr("Z", 0)));
            s.active = t.getBooleanOr("Active", false); s.completed = t.getBooleanOr("Completed", false);
            s.waiting = t.getBooleanOr("Waiting", false); s.admissionCrystal = t.getBooleanOr("AdmissionCrystal", false);
            s.vaultAccess = t.getBooleanOr("VaultAccess", false);
            s.constellationPlacementPending = t.getBooleanOr("PlacementPending", false);
            List<Integer> ints = numbers(t.getStringOr("Ints", "[]"));
            if (ints.size() == 22) {
                s.pending = ints.get(0); s.lamps = ints.get(1); s.regentPhase = ints.get(2); s.stage = ints.get(3);
                s.wave = ints.get(4); s.puzzle = ints.get(5); s.ticks = ints.get(6); s.mask = ints.get(7);
                s.idleTicks = ints.get(8); s.run = ints.get(9); s.entryOfferings = ints.get(10); s.entryVersion = ints.get(11);
                s.vaultFusionTicks = ints.get(12); s.vaultOfferings = ints.get(13); s.vaultVersion = ints.get(14);
                s.layoutVersion = ints.get(15); s.vaultPhase = ints.get(16); s.vaultEntranceY = ints.get(17);
                for (int i = 0; i < 4; i++) s.roots[i] = ints.get(18 + i);
            }
            s.regentHealth = t.getFloatOr("RegentHealth", 0); s.regentMaxHealth = t.getFloatOr("RegentMaxHealth", 0);
            s.readyAt = t.getLongOr("ReadyAt", 0);
            s.boss = uuid(t.getStringOr("Boss", "")); s.clockHand = uuid(t.getStringOr("ClockHand", ""));
            s.evolver = uuid(t.getStringOr("Evolver", "")); s.admissionOwner = uuid(t.getStringOr("AdmissionOwner", ""));
            split(t.getStringOr("Participants", ""), s.participants); split(t.getStringOr("Eliminated", ""), s.eliminated);
            split(t.getStringOr("Mobs", ""), s.mobs); split(t.getStringOr("Tendrils", ""), s.tendrils);
            split(t.getStringOr("Warnings", ""), s.warnings);
            s.vaultChoices.addAll(numbers(t.getStringOr("VaultChoices", "[]")));
            return s;
        }

        private static String string(UUID id) { return id == null ? "" : id.toString(); }
        private static UUID uuid(String text) { return text.isEmpty() ? null : UUID.fromString(text); }
        private static String join(Collection<UUID> ids) { return String.join(",", ids.stream().map(UUID::toString).toList()); }
        private static void split(String text, Collection<UUID> out) {
            for (String id : text.split(",")) if (!id.isEmpty()) out.add(UUID.fromString(id));
        }
        private static List<Integer> numbers(String text) {
            List<Integer> out = new ArrayList<>();
            for (String n : text.replaceAll("[\\[\\] ]", "").split(",")) if (!n.isEmpty()) out.add(Integer.parseInt(n));
            return out;
        }
    }
}
