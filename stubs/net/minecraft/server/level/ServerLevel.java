// Stand-in for Minecraft's ServerLevel: only what Crystalbound and the stand-in host call.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.*;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level implements WorldGenLevel {
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager(this);

    /** A fresh level, or one read back from a stopped server's: blocks, clocks, saved data, structure starts (via NBT). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ServerLevel saved) {
        super(server, dimension);
        dataStorage = new DimensionDataStorage(saved == null ? new HashMap<>() : saved.dataStorage.saved());
        if (saved == null) return;
        blocks.putAll(saved.blocks);
        gameTime = saved.gameTime; dayTime = saved.dayTime;
        StructurePieceSerializationContext context = new StructurePieceSerializationContext();
        for (ChunkAccess chunk : saved.chunks.values())
            for (StructureStart start : chunk.getAllStarts().values())
                structureManager.addStart(StructureStart.loadStaticStart(context, start.createTag(context, chunk.getPos()), getSeed()));
    }

    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return server.getWorldSeed(); }
    public GameRules getGameRules() { return server.getGameRules(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public StructureManager structureManager() { return structureManager; }

    /** Fires Fabric's ENTITY_LOAD when the entity joins the level. */
    @Override public boolean addFreshEntity(Entity entity) {
        boolean fresh = !entities.contains(entity);
        if (!super.addFreshEntity(entity)) return false;
        if (fresh) ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }
    public Iterable<Entity> getAllEntities() { return entities.stream().filter(this::live).toList(); }
    @Override public List<ServerPlayer> players() { return getPlayers(p -> true); }
    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        return entities.stream().filter(e -> e instanceof ServerPlayer && live(e)).map(ServerPlayer.class::cast).filter(filter).collect(Collectors.toCollection(ArrayList::new));
    }

    /** Particles are not drawn; returns how many players (within 32 blocks) they would be sent to. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return getPlayers(p -> p.distanceToSqr(new Vec3(x, y, z)) < 1024).size();
    }

    /** The nearest start (within radius chunks) of a structure in the tag, at its chunk's corner with y 0, or null. */
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos from, int radius, boolean skipKnownStructures) {
        BlockPos best = null;
        for (ChunkAccess chunk : chunks.values()) {
            BlockPos pos = chunk.getPos().getWorldPosition();
            if (Math.max(Math.abs(chunk.getPos().x() - (from.getX() >> 4)), Math.abs(chunk.getPos().z() - (from.getZ() >> 4))) > radius) continue;
            for (StructureStart start : chunk.getAllStarts().values())
                if (start.isValid() && StructureManager.isIn(tag, start.getStructure()) && (best == null || pos.distSqr(from) < best.distSqr(from))) best = pos;
        }
        return best;
    }
}
