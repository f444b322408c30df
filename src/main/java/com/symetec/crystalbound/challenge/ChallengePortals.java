package com.symetec.crystalbound.challenge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/** The Hollow Court's return gate. */
public final class ChallengePortals {
    public static boolean use(ServerPlayer player, BlockPos pos, InteractionHand hand) { return false; }

    public static boolean frameItemUse(Player player, BlockPos pos, InteractionHand hand) { return false; }

    /** Fills the 5 x 5 exit gate at (18, 0, 78) from the origin with portal blocks. */
    public static void openExit(ServerLevel level, ChallengeData.Site site) {
        for (int x = -2; x <= 2; x++) for (int y = 0; y < 5; y++)
            level.setBlock(site.origin.offset(18 + x, y, 78), ChallengeBlocks.PORTAL.defaultBlockState(), 3);
    }

    public static void tick(MinecraftServer server) {}

    public static void clear() {}

    private ChallengePortals() {}
}
