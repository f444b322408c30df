// Stand-in for Minecraft's StructurePiecesBuilder: collects the pieces a structure generates.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.*;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public void addPiece(StructurePiece piece) { pieces.add(piece); }
    /** Stand-in helper: the pieces added so far. */
    public List<StructurePiece> pieces() { return List.copyOf(pieces); }
}
