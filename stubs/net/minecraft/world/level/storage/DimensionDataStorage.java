// Stand-in for Minecraft's DimensionDataStorage: saved data goes through its codec into an in-memory disk.
package net.minecraft.world.level.storage;

import java.util.*;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.*;

public class DimensionDataStorage {
    private final Map<Identifier, SavedDataType<?>> types = new LinkedHashMap<>();
    private final Map<Identifier, SavedData> cache = new HashMap<>();
    private final Map<Identifier, Tag> saved;

    /** {@code saved} is the disk: a restarted server is built over the map of the stopped one. */
    public DimensionDataStorage(Map<Identifier, Tag> saved) { this.saved = saved; }

    /** Stand-in helper: what has been written so far, by data id. */
    public Map<Identifier, Tag> saved() { return saved; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        if (!cache.containsKey(type.id()) && saved.containsKey(type.id())) set(type, type.codec().decodeTag(saved.get(type.id()).copy()));
        return (T) cache.get(type.id());
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) set(type, data = type.constructor().get());
        return data;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) { types.put(type.id(), type); cache.put(type.id(), data); }

    /** Writes every dirty data through its codec (on save and stop). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        types.forEach((id, type) -> {
            SavedData data = cache.get(id);
            if (data.isDirty()) { saved.put(id, ((SavedDataType) type).codec().encodeTag(data)); data.setDirty(false); }
        });
    }
}
