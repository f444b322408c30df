package com.symetec.crystalbound.challenge;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Shadow Rifts that lead to the Hollow Court while its trial is available. */
public final class ShadowRifts {
    // Each open rift's lower block and the game time it closes.
    private static final Map<BlockPos, Long> RIFTS = new HashMap<>();

    /** Open rifts close when the server stops, so none is left in the world. */
    public static void register() {
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            RIFTS.keySet().forEach(pos -> close(server.overworld(), pos)); RIFTS.clear();
        });
    }

    /**
     * Every minute, while no Shadow crystal exists and the court is found, a two-block rift of
     * portal blocks opens three blocks east of each player outside the trials; it closes after 30 seconds.
     */
    public static void tick(MinecraftServer server) {
        ServerLevel level = server.getLevel(ChallengeKind.SHADOW.dimension());
        if (level == null) return;
        long now = level.getGameTime();
        // Expired rifts are closed before any new ones open on the same tick.
        RIFTS.entrySet().removeIf(rift -> {
            if (rift.getValue() > now) return false;
            close(level, rift.getKey()); return true;
        });
        // 1200 ticks is one minute; rifts open only while the Shadow trial is available and its
        // site can be located.
        if (now % 1200 != 0 || level.players().isEmpty() || !ChallengeRelics.available(server, ChallengeKind.SHADOW)
                || ChallengeNetwork.locateSite(level, ChallengeKind.SHADOW, BlockPos.ZERO) == null) return;
        for (ServerPlayer player : level.players()) {
            // Three blocks toward +X, at the player's feet level.
            BlockPos pos = player.blockPosition().offset(3, 0, 0);
            // Both rift blocks must be air and outside trial protection; otherwise that player
            // gets no rift this minute.
            if (player.isSpectator() || ChallengeProtection.contains(level, pos)
                    || !level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()) continue;
            level.setBlock(pos, ChallengeBlocks.PORTAL.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(pos.above(), ChallengeBlocks.PORTAL.defaultBlockState(), Block.UPDATE_ALL);
            // Closes 600 ticks (30 seconds) later. A rift opened at the same position replaces the
            // earlier entry.
            RIFTS.put(pos, now + 600);
            ChallengeService.message(player, "A Shadow Rift opens beside you. Step in to reach the Hollow Court.");
        }
    }

    public static void clear() { RIFTS.clear(); }

    private static void close(ServerLevel level, BlockPos pos) {
        // Only portal blocks are removed, so anything placed into the rift since it opened stays.
        for (BlockPos p : new BlockPos[]{pos, pos.above()})
            if (level.getBlockState(p).is(ChallengeBlocks.PORTAL)) level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    private ShadowRifts() {}
}
