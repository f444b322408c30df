package com.symetec.crystalbound.challenge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Trial structures cannot be broken or built on. */
public final class ChallengeProtection {
    /** True inside the piece of any trial structure; client levels know no structures. */
    public static boolean contains(Level level, BlockPos pos) {
        // Client levels always answer false; only the server decides protection.
        if (!(level instanceof ServerLevel server)) return false;
        // Any trial kind's structure piece at the position counts.
        for (ChallengeKind kind : ChallengeKind.values())
            if (server.structureManager().getStructureWithPieceAt(pos, kind.structureTag()).isValid()) return true;
        return false;
    }

    /** Resends the inventory so a refused placement predicted by the client is undone. */
    public static void restoreInventory(Player player) {
        // Only server players are resent; other players are a no-op.
        if (player instanceof ServerPlayer serverPlayer) serverPlayer.containerMenu.sendAllDataToRemote();
    }

    private ChallengeProtection() {}
}
