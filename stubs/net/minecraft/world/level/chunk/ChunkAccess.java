// Stand-in for Minecraft's ChunkAccess.
package net.minecraft.world.level.chunk;

import java.util.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.levelgen.structure.*;

public record ChunkAccess(ChunkPos getPos, Map<Structure, StructureStart> starts) {
  public ChunkAccess(ChunkPos pos) { this(pos, new LinkedHashMap<>()); }
  public void setStartForStructure(Structure structure, StructureStart start) { starts.put(structure, start); }
  public Map<Structure, StructureStart> getAllStarts() { return Collections.unmodifiableMap(starts); }
}
