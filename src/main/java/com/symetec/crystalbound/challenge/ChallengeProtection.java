package com.symetec.crystalbound.challenge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Trial structures cannot be broken or built on. */
public final class ChallengeProtection {
    public static boolean contains(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel server)) return false;
        return ChallengeData.get(server.getServer()).sites.values().stream().anyMatch(site -> site.kind.dimension().equals(level.dimension())
                && ChallengeService.structureBounds(site).contains(Vec3.atCenterOf(pos)));
    }

    /** Resends the inventory so a refused placement predicted by the client is undone. */
    public static void restoreInventory(Player player) {
        if (player instanceof ServerPlayer serverPlayer) serverPlayer.containerMenu.sendAllDataToRemote();
    }

    private ChallengeProtection() {}
}
