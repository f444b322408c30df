// Stand-in for Minecraft's DimensionDataStorage: data goes through its codec to an in-memory disk.
package net.minecraft.world.level.storage;

import com.mojang.serialization.*;
import java.util.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.saveddata.*;

public class DimensionDataStorage {
  private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();
  private final Map<Identifier, Tag> saved;
  public DimensionDataStorage(Map<Identifier, Tag> saved) { this.saved = saved; }
  public Map<Identifier, Tag> saved() { return saved; }
  @SuppressWarnings("unchecked")
  public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
    return (T) cache.computeIfAbsent(type, t -> saved.containsKey(type.id()) ? type.codec().decodeTag(saved.get(type.id()).copy()) : type.constructor().get());
  }
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void saveAndJoin() {
    cache.forEach((type, data) -> { if (data.isDirty()) { saved.put(type.id(), ((Codec) type.codec()).encodeTag(data)); data.setDirty(false); } });
  }
}
