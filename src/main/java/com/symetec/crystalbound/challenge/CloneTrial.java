package com.symetec.crystalbound.challenge;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The Reflection Arena: one contender fights a copy of their own gear. */
public final class CloneTrial {
    /**
     * AABB of one block inflated to 33 x 17 x 33.
     */
    public static AABB bounds(ChallengeData.Site site) { return new AABB(site.origin).inflate(16, 8, 16); }

    public static boolean permitsStart(List<ServerPlayer> group) {
        // Exactly one contender, who must not be riding anything.
        return group.size() == 1 && !group.get(0).isPassenger();
    }

    /** The Reflection appears across the arena as the site's boss; false if it cannot. */
    public static boolean begin(ServerLevel level, ChallengeData.Site site, List<ServerPlayer> group) {
        return reflect(level, site, group.get(0)) != null;
    }

    /** Keeps the Reflection on its contender and inside the arena; one that vanished reappears. */
    public static void tick(ServerLevel level, ChallengeData.Site s, List<ServerPlayer> players) {
        // Reuses the boss only while it is a loaded Mob; otherwise a new one is spawned, and that
        // can fail.
        Mob reflection = s.boss != null && level.getEntity(s.boss) instanceof Mob mob ? mob : reflect(level, s, players.get(0));
        if (reflection == null) return;
        // A Reflection that left the arena is put back at its home spot.
        if (!bounds(s).contains(reflection.position())) reflection.setPos(home(s));
        reflection.setTarget(players.get(0));
    }

    /** The Reflection is the site's boss, which the caller discards; nothing else is left behind. */
    public static void cleanup(ServerLevel level, ChallengeData.Site s) {}

    public static String objective(ChallengeData.Site s) { return "Defeat your reflection"; }

    /** The arena: a floor under its box and the anchor at the origin. */
    public static void build(BlockPos origin, BiConsumer<BlockPos, BlockState> out) {
        ChallengeLayout.floor(bounds(new ChallengeData.Site(ChallengeKind.CLONE, origin)), origin.getY() - 1, out);
        out.accept(origin, ChallengeLayout.control(ChallengeKind.CLONE, true, 0));
    }

    private static Mob reflect(ServerLevel level, ChallengeData.Site site, ServerPlayer contender) {
        // A husk, which daylight does not burn, so the open arena is won only by the fight.
        Mob mob = EntityTypes.HUSK.create(level, EntitySpawnReason.EVENT);
        if (mob == null) return null;
        // Persistence keeps it from despawning; no loot pickup keeps its gear fixed.
        mob.setPos(home(site)); mob.setPersistenceRequired(); mob.setCanPickUpLoot(false);
        mob.addTag(site.mobTag()); mob.setCustomName(Component.literal("Reflection"));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Copies keep the contender's stacks separate; a drop chance of 0 stops the gear from
            // being doubled on death.
            mob.setItemSlot(slot, contender.getItemBySlot(slot).copy()); mob.setDropChance(slot, 0);
        }
        // The boss is listed before the add so the load event sees it as the site's.
        site.boss = mob.getUUID();
        // The boss is cleared when the add fails.
        if (!level.addFreshEntity(mob)) { site.boss = null; return null; }
        mob.setTarget(contender);
        return mob;
    }

    /** Where the Reflection appears: eight blocks south of the anchor. */
    private static Vec3 home(ChallengeData.Site site) { return Vec3.atBottomCenterOf(site.origin.offset(0, 0, 8)); }

    private CloneTrial() {}
}
