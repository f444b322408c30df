// Stand-in for Minecraft's Entity: no physics, riding or client input; the host (a test) sets the ground, crouch and pose states.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.*;
import net.minecraft.util.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.portal.*;
import net.minecraft.world.phys.*;

public abstract class Entity {
  private final EntityType<?> type;
  private Level level;
  private UUID uuid = UUID.randomUUID();
  private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
  private AABB bb;
  private float yRot, xRot;
  private boolean removed, noGravity, onGround, shiftKeyDown;
  private Pose pose = Pose.STANDING;
  private Component customName;
  private final Set<String> tags = new HashSet<>();
  protected final RandomSource random = RandomSource.create();
  public boolean syncVelocity;
  public double fallDistance;
  protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; refreshDimensions(); }
  public Level level() { return level; }
  public UUID getUUID() { return uuid; }
  public void setUUID(UUID uuid) { this.uuid = uuid; }
  public RandomSource getRandom() { return random; }
  public DamageSources damageSources() { return level.damageSources(); }
  public Set<String> entityTags() { return tags; }
  public boolean addTag(String tag) { return tags.add(tag); }
  /**
   * Only sets the flag; the entity stays in its level's lists, unlike Minecraft, where a discarded
   * entity is taken out of its level.
   */
  public void discard() { removed = true; }
  public boolean isRemoved() { return removed; }
  public boolean isAlive() { return !removed; }
  public boolean isSpectator() { return false; }
  public void setCustomName(Component name) { customName = name; }
  public void setPos(double x, double y, double z) { setPos(new Vec3(x, y, z)); }
  public void setPos(Vec3 pos) { position = pos; refreshDimensions(); }
  public Vec3 position() { return position; }
  public double getX() { return position.x; }
  public double getY() { return position.y; }
  public double getZ() { return position.z; }
  public BlockPos blockPosition() { return BlockPos.containing(position); }
  public ChunkPos chunkPosition() { return new ChunkPos(blockPosition()); }
  public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
  public float getYRot() { return yRot; }
  public float getXRot() { return xRot; }
  public void setYRot(float yRot) { this.yRot = yRot; }
  public void setXRot(float xRot) { this.xRot = Math.clamp(xRot, -90F, 90F); }
  public Vec3 getDeltaMovement() { return deltaMovement; }
  public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
  public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
  public void push(Vec3 impulse) { deltaMovement = deltaMovement.add(impulse); }
  public boolean isNoGravity() { return noGravity; }
  public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
  public boolean onGround() { return onGround; }
  public void setOnGround(boolean onGround) { this.onGround = onGround; }
  public boolean isShiftKeyDown() { return shiftKeyDown; }
  public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
  public boolean isPassenger() { return false; }
  public void resetFallDistance() { fallDistance = 0; }
  public Pose getPose() { return pose; }
  public void setPose(Pose pose) { this.pose = pose; refreshDimensions(); }
  public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
  public void refreshDimensions() { bb = getDimensions(getPose()).makeBoundingBox(position); }
  public AABB getBoundingBox() { return bb; }
  public Vec3 getEyePosition() { return position.add(0, getDimensions(getPose()).eyeHeight(), 0); }
  public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }
  public HitResult pick(double distance, float partialTick, boolean fluids) {
    Vec3 from = getEyePosition();
    return level.clip(new ClipContext(from, from.add(getLookAngle().scale(distance)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
  }
  public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
  public Entity teleport(TeleportTransition to) {
    if (removed) return null;
    // The same object moves to the new level here; Minecraft makes a new entity for a non-player
    // crossing levels and returns that copy.
    if (to.newLevel() != level) { level.removeEntity(this); level = to.newLevel(); level.addFreshEntity(this); }
    setPos(to.position()); setYRot(to.yRot()); setXRot(to.xRot()); setDeltaMovement(to.deltaMovement());
    to.postTeleportTransition().onTransition(this);
    return this;
  }
}
