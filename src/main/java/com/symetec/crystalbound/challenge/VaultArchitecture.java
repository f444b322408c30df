package com.symetec.crystalbound.challenge;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Positions of the Usurper vault's entrance, defense podium and reward. */
public final class VaultArchitecture {
    /** The vault's north wall, on the play box's north edge, where the entrance control and its doorway sit. */
    private static final int ENTRANCE_Z = -48;

    /**
     * The start control stands 20 blocks toward -Z from the anchor.
     */
    public static BlockPos startControl(BlockPos origin) { return origin.offset(0, 0, -20); }

    /**
     * The vault: a floor, a walled hall entered through the north doorway beside the entrance
     * control, the anchor, the defense podium and the reward anchor.
     */
    public static void build(BlockPos origin, BiConsumer<BlockPos, BlockState> out) {
        // A new vault is always built to the version 2 layout.
        ChallengeData.Site site = modern(origin);
        ChallengeLayout.floor(ChallengeService.bounds(site), origin.getY() - 1, out);
        // Walls 5 high stand at x ±38 and at z −48 and 38, a ring 77 by 87 blocks.
        for (int x = -38; x <= 38; x++) for (int z = ENTRANCE_Z; z <= 38; z++)
            if (Math.abs(x) == 38 || z == ENTRANCE_Z || z == 38)
                for (int y = 0; y < 5; y++) out.accept(origin.offset(x, y, z), Blocks.POLISHED_DEEPSLATE.defaultBlockState());
        out.accept(origin, ChallengeLayout.control(ChallengeKind.USURPER, true, 0));
        controls(site, out);
        // Placed after the walls, so the doorway blocks overwrite the wall next to the entrance
        // control.
        for (BlockPos door : door(site)) out.accept(door, Blocks.DEEPSLATE_BRICKS.defaultBlockState());
    }

    /** The defense podium, the reward anchor and the entrance control of the current layout. */
    private static void controls(ChallengeData.Site site, BiConsumer<BlockPos, BlockState> out) {
        out.accept(startControl(site.origin), ChallengeLayout.control(ChallengeKind.USURPER, true, 0));
        // The reward anchor is 20 blocks toward +Z and uses control index 7.
        out.accept(vaultReward(site), ChallengeLayout.control(ChallengeKind.USURPER, true, 7));
        out.accept(entrance(site), ChallengeLayout.control(ChallengeKind.USURPER, false, 1));
    }

    private static ChallengeData.Site modern(BlockPos origin) {
        ChallengeData.Site site = new ChallengeData.Site(ChallengeKind.USURPER, origin);
        site.vaultVersion = 2;
        return site;
    }

    /** The entrance control; the structure builds it at the origin's height when the site has not learnt it. */
    private static BlockPos entrance(ChallengeData.Site site) {
        // Integer.MIN_VALUE marks an entrance height not yet learnt.
        return new BlockPos(site.origin.getX(), site.vaultEntranceY == Integer.MIN_VALUE ? site.origin.getY() : site.vaultEntranceY,
                site.origin.getZ() + ENTRANCE_Z);
    }

    /** The doorway beside the entrance control, two blocks high. */
    private static BlockPos[] door(ChallengeData.Site site) { return new BlockPos[]{entrance(site).offset(1, 0, 0), entrance(site).offset(1, 1, 0)}; }

    public static BlockPos podium(ServerLevel level, ChallengeData.Site site) { return startControl(site.origin); }

    public static BlockPos vaultReward(ChallengeData.Site s) { return s.origin.offset(0, 0, 20); }

    public static boolean entranceColumn(ChallengeData.Site site, BlockPos pos, int index) {
        // Any Y in the entrance column matches, so the match holds whatever height the entrance
        // was built at.
        return pos.getX() == site.origin.getX() && pos.getZ() == site.origin.getZ() + ENTRANCE_Z;
    }

    public static boolean defenseLayout(ServerLevel level, ChallengeData.Site site) {
        return level.getBlockState(startControl(site.origin)).is(ChallengeBlocks.ANCHORS.get(ChallengeKind.USURPER));
    }

    /**
     * Gives an older vault the current podium, reward anchor and entrance control once their
     * chunks are loaded, then marks it version 2 with its entrance height known.
     */
    public static void upgrade(ServerLevel level, ChallengeData.Site site) {
        // Does nothing until all three positions are loaded; a later call retries, and a version 2
        // vault is never touched again.
        if (site.vaultVersion >= 2 || !level.hasChunkAt(startControl(site.origin)) || !level.hasChunkAt(vaultReward(site))
                || !level.hasChunkAt(entrance(site))) return;
        // A block is replaced only when it is of another kind, so a matching block keeps its
        // current state.
        controls(site, (pos, state) -> { if (!level.getBlockState(pos).is(state.getBlock())) level.setBlock(pos, state, Block.UPDATE_ALL); });
        // entrance() is read before vaultEntranceY is set, so an unknown height becomes the
        // origin's Y.
        site.vaultEntranceY = entrance(site).getY(); site.vaultVersion = 2;
        access(level, site);
        // Marks the data dirty so the upgraded version and entrance height are saved.
        ChallengeData.get(level.getServer()).setDirty();
    }

    public static boolean entranceControl(ServerLevel level, ChallengeData.Site site, BlockPos pos, int index) {
        return entranceColumn(site, pos, index);
    }

    /**
     * Opens the doorway while no defense runs and access is granted or a player is still inside, so
     * nobody is shut in; closes it otherwise.
     */
    public static void access(ServerLevel level, ChallengeData.Site site) {
        // A running defense always closes the doorway, even with players inside.
        boolean open = !site.active && (site.vaultAccess || !level.getPlayers(p -> TrialChains.inside(site, p.getBoundingBox())).isEmpty());
        BlockState state = (open ? Blocks.AIR : Blocks.DEEPSLATE_BRICKS).defaultBlockState();
        // Unloaded door blocks are skipped, and a block is set only when its kind differs.
        for (BlockPos door : door(site))
            if (level.hasChunkAt(door) && !level.getBlockState(door).is(state.getBlock())) level.setBlock(door, state, Block.UPDATE_ALL);
    }

    public static boolean entranceLoaded(ServerLevel level, ChallengeData.Site site) {
        // False until the entrance height is known, even when the chunk is loaded.
        return site.vaultEntranceY != Integer.MIN_VALUE && level.hasChunkAt(entrance(site));
    }

    private VaultArchitecture() {}
}
