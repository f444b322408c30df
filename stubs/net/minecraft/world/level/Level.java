// Stand-in for Minecraft's Level: block states in a map, entities in a list; only what Crystalbound and the host call.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.*;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end");
    protected final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime, dayTime;

    private static ResourceKey<Level> key(String path) { return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path)); }

    protected Level(MinecraftServer server, ResourceKey<Level> dimension) { this.server = server; this.dimension = dimension; }

    public MinecraftServer getServer() { return server; }
    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return false; }
    public int getMinY() { return -64; }
    /** Inclusive, as in the host: blocks go from y -64 to y 319. */
    public int getMaxY() { return 319; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinY() || pos.getY() > getMaxY(); }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }
    public Difficulty getDifficulty() { return server.getDifficulty(); }
    public EnvironmentAttributeReader environmentAttributes() { return new EnvironmentAttributeReader(this); }
    public long getGameTime() { return gameTime; }
    public long getDefaultClockTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    /** Stand-in for the level's part of a server tick: the clocks advance and removed entities are dropped. */
    public void tick() { gameTime++; dayTime++; entities.removeIf(e -> !live(e)); }

    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    /** False outside the build height or when the state is unchanged; there are no block updates. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos) || getBlockState(pos) == state) return false;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos.immutable(), state);
        return true;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    public boolean hasChunkAt(BlockPos pos) { return worldBorder.isWithinBounds(pos.getX(), pos.getZ()); }
    public ChunkAccess getChunk(int x, int z) { return chunks.computeIfAbsent(new ChunkPos(x, z), ChunkAccess::new); }
    public ChunkAccess getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    /** Sounds are not played. */
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    // Entities: removed ones and ones now in another level are skipped.
    protected boolean live(Entity e) { return !e.isRemoved() && e.level() == this; }
    /** False when another entity with the same UUID is in the level. */
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return live(entity);
        if (getEntity(entity.getUUID()) != null) return false;
        return entities.add(entity);
    }
    /** Stand-in helper: takes the entity out of this level (an entity changing level, a player leaving). */
    public void removeEntity(Entity entity) { entities.remove(entity); }
    public Entity getEntity(UUID id) { return entities.stream().filter(e -> live(e) && e.getUUID().equals(id)).findFirst().orElse(null); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(e -> live(e) && type.isInstance(e) && e.getBoundingBox().intersects(box)).map(type::cast).filter(filter).collect(Collectors.toCollection(ArrayList::new));
    }
    public abstract List<? extends Player> players();
    /** The nearest non-spectator player other than the entity, within the distance (any distance when negative). */
    public Player getNearestPlayer(Entity entity, double distance) {
        return players().stream().filter(p -> p != entity && !p.isSpectator() && (distance < 0 || p.distanceToSqr(entity) < distance * distance))
                .min(Comparator.comparingDouble(p -> p.distanceToSqr(entity))).orElse(null);
    }

    public boolean noCollision(AABB box) { return noCollision(null, box); }
    public boolean noCollision(Entity entity, AABB box) { return !getBlockCollisions(entity, box).iterator().hasNext(); }
    /** The blocks' collision shapes, moved to their positions, that overlap the box. */
    public Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> out = new ArrayList<>();
        BlockPos min = BlockPos.containing(box.minX - 1.0E-7, box.minY - 1.0E-7 - 1, box.minZ - 1.0E-7), max = BlockPos.containing(box.maxX + 1.0E-7, box.maxY + 1.0E-7, box.maxZ + 1.0E-7);
        for (BlockPos p : BlockPos.betweenClosed(min, max)) {
            if (!blocks.containsKey(p)) continue;
            VoxelShape shape = getBlockState(p).getCollisionShape(this, p).move(p.getX(), p.getY(), p.getZ());
            if (shape.toAabbs().stream().anyMatch(b -> b.intersects(box))) out.add(shape);
        }
        return out;
    }

    /** Steps block by block along the ray; the first block whose shape it enters is hit, else a MISS at the end point. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z}, next = new double[3], step = new double[3];
        int[] cell = new int[3], dir = new int[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(o[i]);
            dir[i] = (int) Math.signum(d[i]);
            step[i] = dir[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d[i]);
            next[i] = dir[i] == 0 ? Double.POSITIVE_INFINITY : (dir[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i]) * step[i];
        }
        for (int a = 0; ; cell[a] += dir[a], next[a] += step[a]) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockHitResult hit = blocks.containsKey(pos) ? context.getBlockShape(getBlockState(pos), this, pos).clip(from, to, pos) : null;
            if (hit != null) return hit;
            a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if (next[a] > 1) break;
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getApproximateNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }
}
