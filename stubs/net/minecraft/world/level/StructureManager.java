// Stand-in for Minecraft's StructureManager: structures come from their data files.
package net.minecraft.world.level;

import java.io.*;
import java.util.*;
import java.util.function.*;
import com.google.gson.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.structure.*;

public class StructureManager {
  private static final Registry<Structure> STRUCTURES = new Registry<>(Registries.STRUCTURE);
  private static final Set<TagKey<Structure>> LOADED_TAGS = new HashSet<>();
  private final Level level;
  public StructureManager(Level level) { this.level = level; }
  public List<StructureStart> startsForStructure(int x, int z, Predicate<Structure> filter) {
    List<StructureStart> out = new ArrayList<>();
    // Scans the starts stored in every chunk, while Minecraft follows only the structure
    // references that the chunk at x, z keeps.
    for (ChunkAccess chunk : level.chunks.values()) for (StructureStart start : chunk.getAllStarts().values()) {
      BoundingBox b = start.getBoundingBox();
      if (filter.test(start.getStructure()) && b.minX() >> 4 <= x && x <= b.maxX() >> 4 && b.minZ() >> 4 <= z && z <= b.maxZ() >> 4) out.add(start);
    }
    return out;
  }
  public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
    for (StructureStart start : startsForStructure(pos.getX() >> 4, pos.getZ() >> 4, s -> isIn(tag, s)))
      if (start.getPieces().stream().anyMatch(piece -> piece.getBoundingBox().isInside(pos))) return start;
    return StructureStart.INVALID_START;
  }
  public void addStart(StructureStart start) { level.chunks.computeIfAbsent(start.getChunkPos(), ChunkAccess::new).setStartForStructure(start.getStructure(), start); }
  public static Structure structure(Identifier id) {
    if (STRUCTURES.containsKey(id)) return STRUCTURES.getValue(id);
    JsonObject json = readJson("data/" + id.getNamespace() + "/worldgen/structure/" + id.getPath() + ".json");
    if (json == null) return null;
    StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.getValue(Identifier.parse(json.get("type").getAsString()));
    // Only the type field of the JSON is read and the structure gets default settings, unlike
    // Minecraft, which also decodes biomes, spawn overrides and the other settings.
    return Registry.register(STRUCTURES, id, type.codec().decode(new Structure.StructureSettings()));
  }
  public static Identifier idOf(Structure structure) { return STRUCTURES.getKey(structure); }
  public static boolean isIn(TagKey<Structure> tag, Structure structure) {
    JsonObject json = LOADED_TAGS.add(tag) ? readJson("data/" + tag.location().getNamespace() + "/tags/worldgen/structure/" + tag.location().getPath() + ".json") : null;
    if (json != null) for (JsonElement value : json.getAsJsonArray("values")) {
      Structure s = structure(Identifier.parse(value.getAsString()));
      if (s != null) tag.add(s);
    }
    return tag.contains(structure);
  }
  private static JsonObject readJson(String path) {
    try (InputStream in = StructureManager.class.getClassLoader().getResourceAsStream(path)) {
      return in == null ? null : JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
    } catch (IOException e) { throw new UncheckedIOException(e); }
  }
}
