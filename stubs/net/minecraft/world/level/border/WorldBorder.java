// Stand-in for Minecraft's WorldBorder: a square border around (0, 0).
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private double size = 5.9999968E7;

    public void setSize(double size) { this.size = size; }
    public boolean isWithinBounds(double x, double z) { return x >= -size / 2 && x < size / 2 && z >= -size / 2 && z < size / 2; }
    public boolean isWithinBounds(AABB box) { return isWithinBounds(box.minX, box.minZ) && isWithinBounds(box.maxX - 1.0E-5, box.maxZ - 1.0E-5); }
}
