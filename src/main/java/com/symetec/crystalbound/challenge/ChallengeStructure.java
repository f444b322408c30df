/*
 * Registers one structure type per trial kind, each placing a single Piece whose anchor is the
 * chunk's middle column at ORIGIN_Y. register must run first: it fills TYPES and sets the piece
 * type that every Piece constructor uses. findGenerationPoint always returns a stub with no
 * terrain check. The piece's box covers the site's structure bounds, and postProcess has build
 * emit all blocks of the kind but writes only those inside the chunk being processed, so a
 * building that spans several chunks is written one chunk at a time. Kind, origin and entranceY go
 * into NBT and are read back when the piece is loaded.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.Crystalbound;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.phys.AABB;

/** The world-gen structure of every trial kind: one piece whose origin is the trial's anchor. */
public final class ChallengeStructure extends Structure {
    /** Trials are built on a flat footing at this height, the anchor in the chunk's middle column. */
    public static final int ORIGIN_Y = 64;
    /**
     * Filled by register; type() returns null for a kind until then.
     */
    private static final Map<ChallengeKind, StructureType<ChallengeStructure>> TYPES = new EnumMap<>(ChallengeKind.class);
    /**
     * Set by register; a Piece made earlier would get a null type.
     */
    private static StructurePieceType PIECE;
    private final ChallengeKind kind;

    public ChallengeStructure(StructureSettings settings, ChallengeKind kind) {
        super(settings);
        this.kind = kind;
    }

    public static void register() {
        for (ChallengeKind kind : ChallengeKind.values()) {
            // Each lambda captures its kind, so settings decoded by this codec build a structure
            // of that kind.
            StructureType<ChallengeStructure> type = () -> Structure.simpleCodec(settings -> new ChallengeStructure(settings, kind));
            TYPES.put(kind, Registry.register(BuiltInRegistries.STRUCTURE_TYPE, Crystalbound.id(kind.id), type));
        }
        // One piece type for all kinds; the kind is read back from the tag.
        PIECE = Registry.register(BuiltInRegistries.STRUCTURE_PIECE, Crystalbound.id("trial"), (StructurePieceType) (context, tag) -> new Piece(tag));
    }

    @Override protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();
        // For example, chunk x 3 spans blocks 48 to 63, and its middle is block 56.
        BlockPos origin = new BlockPos(chunk.getMiddleBlockX(), ORIGIN_Y, chunk.getMiddleBlockZ());
        // The entrance height starts at the origin's own height.
        return Optional.of(new GenerationStub(origin, builder -> builder.addPiece(new Piece(kind, origin, origin.getY()))));
    }

    @Override public StructureType<?> type() { return TYPES.get(kind); }

    /** Emits every block of a kind's building with the builder of that kind. */
    static void build(ChallengeKind kind, BlockPos origin, BiConsumer<BlockPos, BlockState> out) {
        switch (kind) {
            case TEMPO -> TempoTrial.build(origin, out);
            case CLONE -> CloneTrial.build(origin, out);
            case CONSTELLATION -> ConstellationObservatory.build(origin, out);
            case USURPER -> VaultArchitecture.build(origin, out);
            case GRAVITY -> GravityTrial.build(origin, out);
            // Kinds without their own builder use the shared layout.
            default -> ChallengeLayout.build(kind, origin, out);
        }
    }

    /** The building of one trial; it keeps its kind, origin and vault entrance height in its saved data. */
    public static class Piece extends StructurePiece {
        public final ChallengeKind kind;
        public final BlockPos origin;
        public int entranceY;

        public Piece(ChallengeKind kind, BlockPos origin, int entranceY) {
            // Generation depth 0; the box is fixed when the piece is made.
            super(PIECE, 0, box(kind, origin));
            this.kind = kind;
            this.origin = origin;
            this.entranceY = entranceY;
        }

        public Piece(CompoundTag tag) {
            super(PIECE, tag);
            // A missing Kind falls back to TIME, and an unknown name makes valueOf throw.
            kind = ChallengeKind.valueOf(tag.getStringOr("Kind", ChallengeKind.TIME.name()));
            origin = new BlockPos(tag.getIntOr("OX", 0), tag.getIntOr("OY", 0), tag.getIntOr("OZ", 0));
            // A missing EntranceY defaults to the origin height.
            entranceY = tag.getIntOr("EntranceY", origin.getY());
        }

        private static BoundingBox box(ChallengeKind kind, BlockPos origin) {
            // A throwaway Site is built only to reuse the shared bounds calculation.
            AABB box = ChallengeService.structureBounds(new ChallengeData.Site(kind, origin));
            // Rounding min down and max up makes the block box enclose the whole AABB; integer
            // bounds pass through unchanged.
            return new BoundingBox((int) Math.floor(box.minX), (int) Math.floor(box.minY), (int) Math.floor(box.minZ),
                    (int) Math.ceil(box.maxX), (int) Math.ceil(box.maxY), (int) Math.ceil(box.maxZ));
        }

        @Override protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
            tag.putString("Kind", kind.name());
            tag.putInt("OX", origin.getX()); tag.putInt("OY", origin.getY()); tag.putInt("OZ", origin.getZ());
            tag.putInt("EntranceY", entranceY);
        }

        @Override public void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random,
                BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
            // Flag 2 sends the change to clients without neighbour updates, and blocks outside
            // chunkBox are left for their own chunk's pass.
            build(kind, origin, (pos, state) -> { if (chunkBox.isInside(pos)) level.setBlock(pos, state, 2); });
        }
    }
}
