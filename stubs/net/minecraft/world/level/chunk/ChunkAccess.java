// Stand-in for Minecraft's ChunkAccess: a chunk's structure starts and references.
package net.minecraft.world.level.chunk;

import java.util.*;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.*;

public class ChunkAccess {
    private final ChunkPos pos;
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();
    private final Map<Structure, Set<Long>> references = new LinkedHashMap<>();

    public ChunkAccess(ChunkPos pos) { this.pos = pos; }

    public ChunkPos getPos() { return pos; }
    public StructureStart getStartForStructure(Structure structure) { return starts.get(structure); }
    public void setStartForStructure(Structure structure, StructureStart start) { starts.put(structure, start); }
    public Map<Structure, StructureStart> getAllStarts() { return Collections.unmodifiableMap(starts); }
    /** {@code reference} is ChunkPos.toLong() of the chunk holding the start. */
    public void addReferenceForStructure(Structure structure, long reference) { references.computeIfAbsent(structure, k -> new LinkedHashSet<>()).add(reference); }
    public Map<Structure, Set<Long>> getAllReferences() { return Collections.unmodifiableMap(references); }
}
