package com.symetec.crystalbound.challenge;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Positions of the Usurper vault's entrance, defense podium and reward. */
public final class VaultArchitecture {
    public static BlockPos startControl(BlockPos origin) { return origin.offset(0, 0, -20); }

    /** The vault: a floor, the anchor, the defense podium and the reward anchor. */
    public static void build(BlockPos origin, BiConsumer<BlockPos, BlockState> out) {
        ChallengeLayout.floor(ChallengeService.bounds(modern(origin)), origin.getY() - 1, out);
        out.accept(origin, ChallengeLayout.control(ChallengeKind.USURPER, true, 0));
        out.accept(startControl(origin), ChallengeLayout.control(ChallengeKind.USURPER, true, 0));
        out.accept(vaultReward(modern(origin)), ChallengeLayout.control(ChallengeKind.USURPER, true, 7));
    }

    private static ChallengeData.Site modern(BlockPos origin) {
        ChallengeData.Site site = new ChallengeData.Site(ChallengeKind.USURPER, origin);
        site.vaultVersion = 2;
        return site;
    }

    public static BlockPos podium(ServerLevel level, ChallengeData.Site site) { return startControl(site.origin); }

    public static BlockPos vaultReward(ChallengeData.Site s) { return s.origin.offset(0, 0, 20); }

    public static boolean entranceColumn(ChallengeData.Site site, BlockPos pos, int index) {
        return pos.getX() == site.origin.getX() && pos.getZ() == site.origin.getZ() - 44;
    }

    public static boolean defenseLayout(ServerLevel level, ChallengeData.Site site) {
        return level.getBlockState(startControl(site.origin)).is(ChallengeBlocks.ANCHORS.get(ChallengeKind.USURPER));
    }

    public static void upgrade(ServerLevel level, ChallengeData.Site site) {}

    public static boolean entranceControl(ServerLevel level, ChallengeData.Site site, BlockPos pos, int index) {
        return entranceColumn(site, pos, index);
    }

    public static void access(ServerLevel level, ChallengeData.Site site) {}

    public static boolean entranceLoaded(ServerLevel level, ChallengeData.Site site) {
        return site.vaultEntranceY != Integer.MIN_VALUE
                && level.hasChunkAt(new BlockPos(site.origin.getX(), site.vaultEntranceY, site.origin.getZ() - 44));
    }

    private VaultArchitecture() {}
}
