// Stand-in for Minecraft's StructurePieceSerializationContext: empty, passed where the host passes one.
package net.minecraft.world.level.levelgen.structure.pieces;

public record StructurePieceSerializationContext() {}
