// Stand-in for Minecraft's PathNavigation: records the goal it is given (no path finding or movement).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    protected final Mob mob;
    private BlockPos targetPos;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        targetPos = BlockPos.containing(x, y, z);
        speedModifier = speed;
        return true;
    }
    public BlockPos getTargetPos() { return targetPos; }
    public double getSpeedModifier() { return speedModifier; }
    public boolean isDone() { return targetPos == null; }
    public void stop() { targetPos = null; }
}
