package com.symetec.crystalbound.challenge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/** Portal blocks: Shadow Rifts lead into the Hollow Court, its return gate leads back out. */
public final class ChallengePortals {
    // Where each player stepped into a rift, until the return gate takes them back there.
    private static final Map<UUID, Vec3> RETURNS = new HashMap<>();
    // Players standing in a portal since their last trip; they travel again only after stepping out.
    private static final Set<UUID> INSIDE = new HashSet<>();

    /** Right-clicking a portal block travels through it; the off-hand click is only consumed. */
    public static boolean use(ServerPlayer player, BlockPos pos, InteractionHand hand) {
        // False for any other block, so normal handling goes on.
        if (!player.level().getBlockState(pos).is(ChallengeBlocks.PORTAL)) return false;
        // Both hands fire a use, so only the main hand travels and one click makes one trip.
        if (hand == InteractionHand.MAIN_HAND) travel(player);
        return true;
    }

    /** An item used on a portal block does nothing else, on the client as well. */
    public static boolean frameItemUse(Player player, BlockPos pos, InteractionHand hand) {
        return player.level().getBlockState(pos).is(ChallengeBlocks.PORTAL);
    }

    /** Fills the 5 x 5 exit gate at (18, 0, 78) from the origin with portal blocks. */
    public static void openExit(ServerLevel level, ChallengeData.Site site) {
        // x runs from -2 to 2 around x 18, and y from 0 to 4: 25 blocks at z 78.
        for (int x = -2; x <= 2; x++) for (int y = 0; y < 5; y++)
            level.setBlock(site.origin.offset(18 + x, y, 78), ChallengeBlocks.PORTAL.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** A player who steps into a portal block travels through it. */
    public static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Leaving the portal block re-arms travel, so arriving on a portal does not send the
            // player straight back.
            if (!player.level().getBlockState(player.blockPosition()).is(ChallengeBlocks.PORTAL)) INSIDE.remove(player.getUUID());
            else if (!INSIDE.contains(player.getUUID())) travel(player);
        }
    }

    public static void clear() { RETURNS.clear(); INSIDE.clear(); }

    /**
     * Inside the Hollow Court a portal leads back to where the player entered, or to the world
     * spawn; anywhere else it leads to the court's entrance, two blocks before its anchor.
     */
    private static void travel(ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 to;
        // A Shadow site nearby means the player is in the court.
        if (ChallengeService.nearby(level, player.blockPosition(), ChallengeKind.SHADOW) != null) {
            // Removed so a return point is used once; a second trip out overwrites it.
            to = RETURNS.remove(player.getUUID());
            if (to == null) to = Vec3.atBottomCenterOf(level.getRespawnData().pos());
        } else {
            ChallengeData.Site court = ChallengeRelics.canonical(level.getServer(), ChallengeKind.SHADOW, null);
            // With no court recorded, nothing happens and no return point is kept.
            if (court == null) return;
            RETURNS.put(player.getUUID(), player.position());
            to = Vec3.atBottomCenterOf(court.origin.offset(0, 0, -2));
        }
        Vec3 at = to;
        // Marked before the move so the next tick does not travel again from a portal at the
        // destination.
        INSIDE.add(player.getUUID());
        ChallengeLocks.authoritativePosition(() -> player.teleportTo(at.x, at.y, at.z));
    }

    private ChallengePortals() {}
}
