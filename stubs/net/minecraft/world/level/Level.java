// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.*;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.sounds.*;
import net.minecraft.util.*;
import net.minecraft.world.*;
import net.minecraft.world.attribute.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.border.*;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.phys.*;
import net.minecraft.world.phys.shapes.*;

public abstract class Level implements BlockGetter {
  public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
  protected final MinecraftServer server;
  protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
  protected final List<Entity> entities = new ArrayList<>();
  protected final Map<ChunkPos, ChunkAccess> chunks = new LinkedHashMap<>();
  private final WorldBorder worldBorder = new WorldBorder();
  private final RandomSource random = RandomSource.create();
  private final DamageSources damageSources = new DamageSources();
  protected long gameTime, dayTime;
  protected Level(MinecraftServer server) { this.server = server; }
  public MinecraftServer getServer() { return server; }
  public ResourceKey<Level> dimension() { return OVERWORLD; }
  public boolean isClientSide() { return false; }
  public int getMinY() { return -64; }
  public int getMaxY() { return 319; }
  public WorldBorder getWorldBorder() { return worldBorder; }
  public RandomSource getRandom() { return random; }
  public DamageSources damageSources() { return damageSources; }
  public Difficulty getDifficulty() { return server.getDifficulty(); }
  public EnvironmentAttributeReader environmentAttributes() { return new EnvironmentAttributeReader(this); }
  public long getGameTime() { return gameTime; }
  // No world generator picks a spawn, so it is the column at 0, 0 on the usual ground height.
  public net.minecraft.world.level.storage.LevelData.RespawnData getRespawnData() { return new net.minecraft.world.level.storage.LevelData.RespawnData(new BlockPos(0, 64, 0)); }
  public long getDefaultClockTime() { return dayTime; }
  public void setDayTime(long time) { dayTime = time; }
  public void tick() { gameTime++; dayTime++; entities.removeIf(e -> !live(e)); }
  @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
  /**
   * The flags are ignored, so no neighbour updates, client syncs or block callbacks follow, unlike
   * Minecraft.
   */
  public boolean setBlock(BlockPos pos, BlockState state, int flags) {
    if (pos.getY() < getMinY() || pos.getY() > getMaxY() || getBlockState(pos) == state) return false;
    if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
    return true;
  }
  public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
  /**
   * Counts every column inside the world border as loaded, while Minecraft asks whether that chunk
   * is actually loaded.
   */
  public boolean hasChunkAt(BlockPos pos) { return worldBorder.isWithinBounds(pos.getX(), pos.getZ()); }
  /**
   * Makes an empty chunk on first request, while Minecraft loads or generates its content.
   */
  public ChunkAccess getChunk(BlockPos pos) { return chunks.computeIfAbsent(new ChunkPos(pos), ChunkAccess::new); }
  /**
   * Does nothing here, while Minecraft plays the sound to nearby players.
   */
  public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
  protected boolean live(Entity e) { return !e.isRemoved() && e.level() == this; }
  // A fresh entity fires ENTITY_LOAD; false if another one has its UUID.
  public boolean addFreshEntity(Entity entity) {
    if (entities.contains(entity)) return live(entity);
    if (getEntity(entity.getUUID()) != null) return false;
    entities.add(entity);
    ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, (ServerLevel) this);
    return true;
  }
  public void removeEntity(Entity entity) { entities.remove(entity); }
  public Entity getEntity(UUID id) { return entities.stream().filter(e -> live(e) && e.getUUID().equals(id)).findFirst().orElse(null); }
  public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
    return new ArrayList<>(entities.stream().filter(e -> live(e) && type.isInstance(e) && e.getBoundingBox().intersects(box)).map(type::cast).toList());
  }
  public abstract List<? extends Player> players();
  public Player getNearestPlayer(Entity entity, double distance) {
    return players().stream().filter(p -> p != entity && !p.isSpectator() && (distance < 0 || p.distanceToSqr(entity.position()) < distance * distance))
        .min(Comparator.comparingDouble(p -> p.distanceToSqr(entity.position()))).orElse(null);
  }
  public boolean noCollision(AABB box) { return noCollision(null, box); }
  public boolean noCollision(Entity entity, AABB box) { return !getBlockCollisions(entity, box).iterator().hasNext(); }
  public Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
    List<VoxelShape> out = new ArrayList<>();
    blocks.forEach((p, state) -> {
      VoxelShape shape = state.getCollisionShape(this, p).move(p.getX(), p.getY(), p.getZ());
      if (shape.toAabbs().stream().anyMatch(b -> b.intersects(box))) out.add(shape);
    });
    return out;
  }
  public BlockHitResult clip(ClipContext context) {
    Vec3 from = context.getFrom(), to = context.getTo();
    AABB ray = new AABB(from, to).inflate(1);
    BlockHitResult best = null;
    for (BlockPos p : blocks.keySet()) if (ray.contains(Vec3.atCenterOf(p))) {
      BlockHitResult hit = context.getBlockShape(getBlockState(p), this, p).clip(from, to, p);
      if (hit != null && (best == null || hit.getLocation().distanceToSqr(from) < best.getLocation().distanceToSqr(from))) best = hit;
    }
    return best != null ? best : BlockHitResult.miss(to, Direction.getApproximateNearest(from.subtract(to)), BlockPos.containing(to));
  }
}
