// Stand-in for Gravity Changer's RotationUtil.
package com.moigferdsrte.gravitychanger.util;

import net.minecraft.core.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.phys.*;

public class RotationUtil {
  public static AABB makeBoxFromDimensions(EntityDimensions dims, Direction gravity, Vec3 feet) {
    double w = dims.width() / 2, h = dims.height();
    int gx = gravity.getStepX(), gy = gravity.getStepY(), gz = gravity.getStepZ();
    return new AABB(gx == 0 ? feet.x - w : feet.x, gy == 0 ? feet.y - w : feet.y, gz == 0 ? feet.z - w : feet.z,
        gx == 0 ? feet.x + w : feet.x - gx * h, gy == 0 ? feet.y + w : feet.y - gy * h, gz == 0 ? feet.z + w : feet.z - gz * h);
  }
}
