// Stand-in for Minecraft's Structure: only what Crystalbound and the stand-in /place command call.
package net.minecraft.world.level.levelgen.structure;

import java.util.*;
import java.util.function.*;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);
    public abstract StructureType<?> type();

    /** The start this structure generates for the chunk (random seeded from seed and chunk), or INVALID_START. */
    public StructureStart generate(ChunkGenerator generator, long seed, ChunkPos chunkPos, int references) {
        RandomSource random = RandomSource.create(seed ^ chunkPos.toLong() * 341873128712L);
        List<StructurePiece> pieces = findGenerationPoint(new GenerationContext(generator, random, seed, chunkPos))
                .map(stub -> stub.getPiecesBuilder().pieces()).orElse(List.of());
        return pieces.isEmpty() ? StructureStart.INVALID_START : new StructureStart(this, chunkPos, references, pieces);
    }

    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) { return MapCodec.of(factory); }

    /** The data file's generation step, e.g. "surface_structures". */
    public record StructureSettings(String step) {}

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() { StructurePiecesBuilder b = new StructurePiecesBuilder(); generator.accept(b); return b; }
    }

    /** What a structure may read while it picks its generation point. */
    public record GenerationContext(ChunkGenerator chunkGenerator, RandomSource random, long seed, ChunkPos chunkPos) {}
}
