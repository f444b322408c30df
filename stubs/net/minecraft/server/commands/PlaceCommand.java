// Stand-in for Minecraft's /place structure command, as a static helper.
package net.minecraft.server.commands;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.*;

public final class PlaceCommand {
    /**
     * Reads the structure from its data file, lets it generate for the chunk holding {@code pos}, records the start in
     * the chunks it covers and places every piece into the level (postProcess over the whole start box).
     * Returns INVALID_START when the structure generates nothing there.
     */
    public static StructureStart placeStructure(ServerLevel level, Identifier id, BlockPos pos) {
        Structure structure = StructureManager.structure(id);
        if (structure == null) throw new IllegalArgumentException("Unknown structure " + id);
        ChunkPos chunk = new ChunkPos(pos);
        ChunkGenerator generator = new ChunkGenerator();
        StructureStart start = structure.generate(generator, level.getSeed(), chunk, 0);
        if (!start.isValid()) return start;
        level.structureManager().addStart(start);
        start.placeInChunk(level, level.structureManager(), generator, RandomSource.create(level.getSeed() ^ chunk.toLong()), start.getBoundingBox(), chunk);
        return start;
    }

    private PlaceCommand() {}
}
