// Stand-in for Minecraft's StructureManager: answers from the starts in a level's chunks; reads structure data files.
package net.minecraft.world.level;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;
import com.google.gson.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.*;

public class StructureManager {
    private static final Registry<Structure> STRUCTURES = new Registry<>(Registries.STRUCTURE);
    private static final Set<TagKey<Structure>> LOADED_TAGS = new HashSet<>();
    private final Level level;

    public StructureManager(Level level) { this.level = level; }

    /** The valid starts referenced by chunk (x, z) whose structure passes the filter. */
    public List<StructureStart> startsForStructure(int x, int z, Predicate<Structure> filter) {
        List<StructureStart> out = new ArrayList<>();
        level.getChunk(x, z).getAllReferences().forEach((structure, refs) -> {
            if (filter.test(structure)) for (long ref : refs) {
                StructureStart start = level.getChunk(ChunkPos.fromLong(ref).x(), ChunkPos.fromLong(ref).z()).getStartForStructure(structure);
                if (start != null && start.isValid()) out.add(start);
            }
        });
        return out;
    }

    /** The start of a structure in the tag with a piece whose box holds the position, or INVALID_START. */
    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        for (StructureStart start : startsForStructure(pos.getX() >> 4, pos.getZ() >> 4, s -> isIn(tag, s)))
            if (start.getPieces().stream().anyMatch(piece -> piece.getBoundingBox().isInside(pos))) return start;
        return StructureStart.INVALID_START;
    }

    /** Stand-in helper: keeps the start in its chunk and a reference to it in every chunk its box covers. */
    public void addStart(StructureStart start) {
        ChunkPos at = start.getChunkPos();
        level.getChunk(at.x(), at.z()).setStartForStructure(start.getStructure(), start);
        BoundingBox box = start.getBoundingBox();
        for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++)
            for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) level.getChunk(x, z).addReferenceForStructure(start.getStructure(), at.toLong());
    }

    /** Stand-in helper: the structure read once from data/NS/worldgen/structure/PATH.json by its type's codec; null without a file. */
    public static synchronized Structure structure(Identifier id) {
        if (STRUCTURES.containsKey(id)) return STRUCTURES.getValue(id);
        JsonObject json = readJson("data/" + id.getNamespace() + "/worldgen/structure/" + id.getPath() + ".json");
        if (json == null) return null;
        StructureType<?> type = Objects.requireNonNull(BuiltInRegistries.STRUCTURE_TYPE.getValue(Identifier.parse(json.get("type").getAsString())), "structure type of " + id);
        String step = json.has("step") ? json.get("step").getAsString() : "surface_structures";
        return Registry.register(STRUCTURES, id, type.codec().decode(new Structure.StructureSettings(step)));
    }

    /** Stand-in helper: the id a structure was read under. */
    public static Identifier idOf(Structure structure) { return STRUCTURES.getKey(structure); }

    /** Stand-in helper: tag membership, read once from data/NS/tags/worldgen/structure/PATH.json ("#tag" entries too). */
    public static synchronized boolean isIn(TagKey<Structure> tag, Structure structure) {
        JsonObject json = LOADED_TAGS.add(tag) ? readJson("data/" + tag.location().getNamespace() + "/tags/worldgen/structure/" + tag.location().getPath() + ".json") : null;
        if (json != null) for (JsonElement value : json.getAsJsonArray("values")) {
            String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (id.startsWith("#")) {
                TagKey<Structure> inner = TagKey.create(Registries.STRUCTURE, Identifier.parse(id.substring(1)));
                isIn(inner, structure);
                for (Structure s : STRUCTURES) if (inner.contains(s)) tag.add(s);
            } else if (structure(Identifier.parse(id)) != null) tag.add(structure(Identifier.parse(id)));
        }
        return tag.contains(structure);
    }

    /** Stand-in helper: a JSON file from the classpath, or null. */
    public static JsonObject readJson(String path) {
        try (InputStream in = StructureManager.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
