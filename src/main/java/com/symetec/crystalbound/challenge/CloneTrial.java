package com.symetec.crystalbound.challenge;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** The Reflection Arena. */
public final class CloneTrial {
    public static AABB bounds(ChallengeData.Site site) { return new AABB(site.origin).inflate(16, 8, 16); }

    public static boolean permitsStart(List<ServerPlayer> group) {
        return group.size() == 1 && !group.get(0).isPassenger();
    }

    public static boolean begin(ServerLevel level, ChallengeData.Site site, List<ServerPlayer> group) { return false; }

    public static void tick(ServerLevel level, ChallengeData.Site s, List<ServerPlayer> players) {}

    public static void cleanup(ServerLevel level, ChallengeData.Site s) {}

    public static String objective(ChallengeData.Site s) { return "Defeat your reflection"; }

    public static void build(BlockPos origin, BiConsumer<BlockPos, BlockState> out) {
        out.accept(origin, ChallengeLayout.control(ChallengeKind.CLONE, true, 0));
    }

    private CloneTrial() {}
}
