// Stand-in for Minecraft's StructureStart: one placed structure and its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.*;

public final class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), 0, List.of());
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;
    private final int references;

    public StructureStart(Structure structure, ChunkPos chunkPos, int references, List<StructurePiece> pieces) {
        this.structure = structure; this.chunkPos = chunkPos; this.references = references; this.pieces = List.copyOf(pieces);
    }

    public boolean isValid() { return !pieces.isEmpty(); }
    public List<StructurePiece> getPieces() { return pieces; }
    public Structure getStructure() { return structure; }
    public ChunkPos getChunkPos() { return chunkPos; }
    public BoundingBox getBoundingBox() {
        BoundingBox b = pieces.get(0).getBoundingBox(), box = new BoundingBox(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ());
        pieces.forEach(p -> box.encapsulate(p.getBoundingBox()));
        return box;
    }

    /** Runs postProcess of every piece that meets the box, pivoting on the first piece's bottom centre. */
    public void placeInChunk(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunk) {
        if (!isValid()) return;
        BoundingBox first = pieces.get(0).getBoundingBox();
        BlockPos c = first.getCenter(), pivot = new BlockPos(c.getX(), first.minY(), c.getZ());
        for (StructurePiece piece : pieces) if (piece.getBoundingBox().intersects(box)) piece.postProcess(level, manager, generator, random, box, chunk, pivot);
    }

    public CompoundTag createTag(StructurePieceSerializationContext context, ChunkPos chunk) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", isValid() ? StructureManager.idOf(structure).toString() : "INVALID");
        if (!isValid()) return tag;
        tag.putInt("ChunkX", chunk.x()); tag.putInt("ChunkZ", chunk.z()); tag.putInt("references", references);
        ListTag children = new ListTag();
        pieces.forEach(p -> children.add(p.createTag(context)));
        tag.put("Children", children);
        return tag;
    }

    /** Reads a start back from its tag; each piece is loaded by the StructurePieceType registered under its id. */
    public static StructureStart loadStaticStart(StructurePieceSerializationContext context, CompoundTag tag, long seed) {
        String id = tag.getStringOr("id", "INVALID");
        Structure structure = id.equals("INVALID") ? null : StructureManager.structure(Identifier.parse(id));
        if (structure == null) return INVALID_START;
        List<StructurePiece> pieces = new ArrayList<>();
        for (Tag child : tag.getListOrEmpty("Children")) {
            String type = ((CompoundTag) child).getStringOr("id", "");
            pieces.add(Objects.requireNonNull(BuiltInRegistries.STRUCTURE_PIECE.getValue(Identifier.parse(type)), "piece type " + type).load(context, (CompoundTag) child));
        }
        return new StructureStart(structure, new ChunkPos(tag.getIntOr("ChunkX", 0), tag.getIntOr("ChunkZ", 0)), tag.getIntOr("references", 0), pieces);
    }
}
