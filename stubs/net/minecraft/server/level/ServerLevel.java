// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.core.particles.*;
import net.minecraft.server.*;
import net.minecraft.tags.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pieces.*;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.*;

public class ServerLevel extends Level implements WorldGenLevel {
  private final DimensionDataStorage dataStorage;
  private final StructureManager structureManager = new StructureManager(this);
  public ServerLevel(MinecraftServer server, ServerLevel saved) {
    super(server);
    dataStorage = new DimensionDataStorage(saved == null ? new HashMap<>() : saved.dataStorage.saved());
    if (saved == null) return;
    blocks.putAll(saved.blocks);
    gameTime = saved.gameTime; dayTime = saved.dayTime;
    var context = new StructurePieceSerializationContext();
    for (ChunkAccess chunk : saved.chunks.values())
      for (StructureStart start : chunk.getAllStarts().values()) structureManager.addStart(StructureStart.loadStaticStart(context, start.createTag(context, chunk.getPos())));
  }
  public GameRules getGameRules() { return server.getGameRules(); }
  public DimensionDataStorage getDataStorage() { return dataStorage; }
  public StructureManager structureManager() { return structureManager; }
  @Override public List<ServerPlayer> players() { return getPlayers(p -> true); }
  public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
    return new ArrayList<>(entities.stream().filter(e -> e instanceof ServerPlayer && live(e)).map(ServerPlayer.class::cast).filter(filter).toList());
  }
  /**
   * No particle packet reaches any player's connection; the result only counts players within 32
   * blocks.
   */
  public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
    return getPlayers(p -> p.distanceToSqr(new Vec3(x, y, z)) < 1024).size();
  }
  /**
   * Only chunks that already hold starts are searched, and skipKnownStructures is ignored.
   */
  public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos from, int radius, boolean skipKnownStructures) {
    BlockPos best = null;
    for (ChunkAccess chunk : chunks.values()) {
      ChunkPos at = chunk.getPos();
      BlockPos pos = new BlockPos(at.x() << 4, 0, at.z() << 4);
      boolean near = Math.abs(at.x() - (from.getX() >> 4)) <= radius && Math.abs(at.z() - (from.getZ() >> 4)) <= radius;
      if (near && chunk.getAllStarts().keySet().stream().anyMatch(s -> StructureManager.isIn(tag, s)) && (best == null || pos.distSqr(from) < best.distSqr(from))) best = pos;
    }
    return best;
  }
}
