package com.symetec.crystalbound.challenge;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Time trial's clock hand: a low bar from the origin out to the pedestals that sweeps one
 * full turn every 400 ticks, pointing at pedestal 0 (north), 1 (east), 2 (south), 3 (west) in turn.
 */
public final class ClockTrial {
    /**
     * 100 ticks a quarter turn, 400 a full turn.
     */
    public static final int QUARTER = 100;
    private static final double LENGTH = 10.5, HEIGHT = 0.6;

    /**
     * Ticks 0-99 give 0, 100-199 give 1, and 400 wraps back to 0.
     */
    public static int phase(int ticks) { return (ticks / QUARTER) % 4; }

    /** Clockwise from north, centred on the pedestal of the current phase half-way through it. */
    private static Vec3 direction(int ticks) {
        // Shifted back half a quarter: at tick 50 it points north (angle 0, -z), at tick 150 east.
        double angle = 2 * Math.PI * ((ticks - QUARTER / 2.0) / (4.0 * QUARTER));
        return new Vec3(Math.sin(angle), 0, -Math.cos(angle));
    }

    /** Spawns the hand as a tagged display when it is missing and turns it to the current angle. */
    public static void update(ServerLevel level, ChallengeData.Site s) {
        Entity hand = s.clockHand == null ? null : level.getEntity(s.clockHand);
        if (hand == null) {
            Display.ItemDisplay display = EntityTypes.ITEM_DISPLAY.create(level, EntitySpawnReason.EVENT);
            if (display == null) return;
            display.setItemStack(new ItemStack(Items.CLOCK));
            // The site tag lets the site's cleanup find the hand.
            display.addTag(s.mobTag());
            s.clockHand = display.getUUID();
            // The UUID is cleared when the add fails, so the next update tries again.
            if (!level.addFreshEntity(display)) { s.clockHand = null; return; }
            hand = display;
        }
        // The display sits at the bar's midpoint, 5.25 blocks from the anchor's centre.
        Vec3 tip = Vec3.atBottomCenterOf(s.origin).add(direction(s.ticks).scale(LENGTH / 2));
        hand.setPos(tip.x, s.origin.getY() + HEIGHT / 2, tip.z);
        // Yaw turns 0.9 degrees per tick, one full turn per 400 ticks.
        hand.setYRot((float) (s.ticks * 360.0 / (4 * QUARTER)));
    }

    /** True when the box meets the bar; a jump clears it. */
    public static boolean touches(ChallengeData.Site s, AABB box) {
        Vec3 centre = Vec3.atBottomCenterOf(s.origin), step = direction(s.ticks);
        // Twenty 0.5-wide samples every half block from radius 1 to 10.5; the block at the centre
        // is never tested.
        for (double r = 1.0; r <= LENGTH; r += 0.5) {
            Vec3 p = centre.add(step.scale(r));
            // The bar is only 0.6 tall above the anchor's floor, so a box lifted higher misses it.
            if (box.intersects(new AABB(p.x - 0.25, centre.y, p.z - 0.25, p.x + 0.25, centre.y + HEIGHT, p.z + 0.25))) return true;
        }
        return false;
    }

    public static void remove(ServerLevel level, ChallengeData.Site s) {
        if (s.clockHand == null) return;
        Entity hand = level.getEntity(s.clockHand);
        if (hand != null) hand.discard();
        s.clockHand = null;
    }

    private ClockTrial() {}
}
