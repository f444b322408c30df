// Stand-in for Minecraft's /place structure command, as a static helper.
package net.minecraft.server.commands;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.structure.*;

public class PlaceCommand {
  public static StructureStart placeStructure(ServerLevel level, Identifier id, BlockPos pos) {
    Structure structure = StructureManager.structure(id);
    if (structure == null) throw new IllegalArgumentException("Unknown structure " + id);
    ChunkPos chunk = new ChunkPos(pos);
    StructureStart start = structure.generate(chunk);
    // An invalid start is returned quietly here, where the command fails with a command exception.
    if (!start.isValid()) return start;
    level.structureManager().addStart(start);
    BoundingBox box = start.getBoundingBox();
    BlockPos pivot = new BlockPos((box.minX() + box.maxX()) / 2, box.minY(), (box.minZ() + box.maxZ()) / 2);
    for (StructurePiece piece : start.getPieces()) piece.postProcess(level, level.structureManager(), new ChunkGenerator(), level.getRandom(), box, chunk, pivot);
    return start;
  }
}
