/*
 * Saves every player's PowerState, keyed by UUID, together with a set of spent-ore markers, as one
 * saved-data entry in the overworld's data storage. get fetches that entry or creates it. player
 * creates an empty state on first lookup but never marks the data dirty, so callers that change a
 * state must call setDirty themselves, as PowerService.equip does.
 */
package com.symetec.crystalbound.power;

import com.symetec.crystalbound.Crystalbound;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Saved power states of every player, online or not, and the legacy spent-ore markers. */
public final class PowerData extends SavedData {
    public static final SavedDataType<PowerData> TYPE = new SavedDataType<>(Crystalbound.id("powers"),
            PowerData::new, CompoundTag.CODEC.xmap(PowerData::load, PowerData::save), null);
    private final Map<UUID, PowerState> players = new HashMap<>();
    private final Set<String> spentOres = new HashSet<>();

    public static PowerData get(MinecraftServer server) { return server.overworld().getDataStorage().computeIfAbsent(TYPE); }

    /**
     * Because a state is created on lookup, any UUID that is queried gains an entry that is saved
     * along with the rest.
     */
    public PowerState player(UUID id) { return players.computeIfAbsent(id, key -> new PowerState()); }

    public boolean isSpentOre(ServerLevel level, BlockPos pos) { return spentOres.contains(ore(level, pos)); }

    public void clearSpentOre(ServerLevel level, BlockPos pos) { if (spentOres.remove(ore(level, pos))) setDirty(); }

    private static String ore(ServerLevel level, BlockPos pos) {
        // Keys a block by its dimension and coordinates: a block at 10, 64, -3 becomes the
        // dimension id followed by @10,64,-3.
        return level.dimension().identifier() + "@" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        players.forEach((id, state) -> {
            CompoundTag row = state.save();
            row.putString("Player", id.toString());
            list.add(row);
        });
        root.put("Players", list);
        // Markers are joined with semicols into one string. load splits them on the same character
        // and drops empty pieces, so an empty set saves as an empty string and loads back empty.
        root.putString("SpentOres", String.join(";", spentOres));
        return root;
    }

    public static PowerData load(CompoundTag root) {
        PowerData data = new PowerData();
        // A row with a missing or malformed Player UUID throws IllegalArgumentException and is
        // skipped, so one bad row does not stop the other rows from loading.
        for (Tag tag : root.getListOrEmpty("Players")) if (tag instanceof CompoundTag row) try {
            data.players.put(UUID.fromString(row.getStringOr("Player", "")), PowerState.load(row));
        } catch (IllegalArgumentException ignored) {}
        for (String ore : root.getStringOr("SpentOres", "").split(";")) if (!ore.isEmpty()) data.spentOres.add(ore);
        return data;
    }
}
