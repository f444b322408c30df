// Stand-in for Minecraft's StructureStart.
package net.minecraft.world.level.levelgen.structure;

import java.util.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.levelgen.structure.pieces.*;

public record StructureStart(Structure getStructure, ChunkPos getChunkPos, List<StructurePiece> getPieces) {
  public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), List.of());
  public StructureStart { getPieces = List.copyOf(getPieces); }
  public boolean isValid() { return !getPieces.isEmpty(); }
  public BoundingBox getBoundingBox() { return getPieces.stream().map(StructurePiece::getBoundingBox).reduce(BoundingBox::encapsulate).orElseThrow(); }
  /**
   * Writes no references count, unlike Minecraft, which stores it and writes an INVALID id for an
   * empty start.
   */
  public CompoundTag createTag(StructurePieceSerializationContext context, ChunkPos chunk) {
    CompoundTag tag = new CompoundTag();
    tag.putString("id", StructureManager.idOf(getStructure).toString());
    tag.putInt("ChunkX", chunk.x()); tag.putInt("ChunkZ", chunk.z());
    ListTag children = new ListTag();
    getPieces.forEach(p -> children.add(p.createTag(context)));
    tag.put("Children", children);
    return tag;
  }
  public static StructureStart loadStaticStart(StructurePieceSerializationContext context, CompoundTag tag) {
    List<StructurePiece> pieces = new ArrayList<>();
    for (Tag child : tag.getListOrEmpty("Children")) pieces.add(BuiltInRegistries.STRUCTURE_PIECE.getValue(Identifier.parse(((CompoundTag) child).getStringOr("id", ""))).load(context, (CompoundTag) child));
    return new StructureStart(StructureManager.structure(Identifier.parse(tag.getStringOr("id", ""))), new ChunkPos(tag.getIntOr("ChunkX", 0), tag.getIntOr("ChunkZ", 0)), pieces);
  }
}
