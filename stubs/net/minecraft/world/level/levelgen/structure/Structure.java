// Stand-in for Minecraft's Structure.
package net.minecraft.world.level.levelgen.structure;

import java.util.*;
import java.util.function.*;
import com.mojang.serialization.*;
import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.levelgen.structure.pieces.*;

public abstract class Structure {
  protected Structure(StructureSettings settings) {}
  protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);
  public abstract StructureType<?> type();
  // Stand-in helper: the host's world generation for one chunk.
  public StructureStart generate(ChunkPos chunkPos) {
    StructurePiecesBuilder builder = new StructurePiecesBuilder();
    findGenerationPoint(new GenerationContext(chunkPos)).ifPresent(stub -> stub.generator().accept(builder));
    return builder.pieces.isEmpty() ? StructureStart.INVALID_START : new StructureStart(this, chunkPos, builder.pieces);
  }
  public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) { return new MapCodec<>(settings -> factory.apply((StructureSettings) settings)); }
  public record StructureSettings() {}
  public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {}
  public record GenerationContext(ChunkPos chunkPos) {}
}
