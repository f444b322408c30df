// Stand-in for Minecraft's StructurePiece.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.util.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.structure.pieces.*;

public abstract class StructurePiece {
  private static final String[] BB = {"BBMinX", "BBMinY", "BBMinZ", "BBMaxX", "BBMaxY", "BBMaxZ"};
  protected final StructurePieceType type;
  protected BoundingBox boundingBox;
  protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) { this.type = type; this.boundingBox = boundingBox; }
  public StructurePiece(StructurePieceType type, CompoundTag tag) {
    this(type, 0, new BoundingBox(tag.getIntOr(BB[0], 0), tag.getIntOr(BB[1], 0), tag.getIntOr(BB[2], 0), tag.getIntOr(BB[3], 0), tag.getIntOr(BB[4], 0), tag.getIntOr(BB[5], 0)));
  }
  /**
   * Saves only the id and six separate box ints, and the tag constructor sets depth 0; Minecraft
   * stores the box under one key plus orientation and generation depth.
   */
  public final CompoundTag createTag(StructurePieceSerializationContext context) {
    CompoundTag tag = new CompoundTag();
    tag.putString("id", BuiltInRegistries.STRUCTURE_PIECE.getKey(type).toString());
    BoundingBox b = boundingBox;
    int[] v = {b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()};
    for (int i = 0; i < 6; i++) tag.putInt(BB[i], v[i]);
    addAdditionalSaveData(context, tag);
    return tag;
  }
  protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);
  public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot);
  public BoundingBox getBoundingBox() { return boundingBox; }
}
