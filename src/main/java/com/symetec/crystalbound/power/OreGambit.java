/*
 * Rerolls the ore block a player is looking at into a different ore tier, and leaves the result in
 * a gambled form. activate runs the server side: it picks a block, rejects protected,
 * already-gambled or spent positions, asks roll for a new ore, and restores deepslate where the
 * source was deepslate. It then swaps in the gambled form with particles, sound and a chat
 * message. roll is a coin-driven walk along a nine-step ladder from coal to ancient debris, with
 * tier and ore converting between blocks and ladder positions.
 */
package com.symetec.crystalbound.power;

import com.symetec.crystalbound.block.GambitBlocks;
import com.symetec.crystalbound.challenge.ChallengeProtection;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class OreGambit {
    /**
     * Maximum pick distance, in blocks, used by activate.
     */
    public static final double RANGE = 12.0D;

    public static boolean activate(ServerPlayer player) {
        HitResult hit = player.pick(RANGE, 1.0F, false);
        // Any result that is not a block hit, including a miss, sends gambit_miss and returns
        // false.
        if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK) {
            message(player, "gambit_miss");
            return false;
        }

        ServerLevel level = player.level();
        BlockPos pos = blockHit.getBlockPos();
        // Protected challenge positions fail silently, without a message.
        if (ChallengeProtection.contains(level, pos)) {
            return false;
        }

        BlockState source = level.getBlockState(pos);
        if (GambitBlocks.isGambled(source.getBlock())) {
            message(player, "gambit_spent");
            return false;
        }
        PowerData data = PowerData.get(level.getServer());
        // A recorded spent-ore position that still holds a supported ore is locked in place. The
        // same block is swapped for its gambled form and the record is cleared, so the next
        // attempt hits the isGambled branch above. The call still returns false.
        if (data.isSpentOre(level, pos) && isSupportedOre(source.getBlock())) {
            level.setBlockAndUpdate(pos, GambitBlocks.gambled(source.getBlock()).defaultBlockState());
            data.clearSpentOre(level, pos);
            message(player, "gambit_spent");
            return false;
        }
        // roll works on the ladder of stone variants; a null result means the block is not on it.
        Block result = roll(source.getBlock(), player.getRandom()::nextBoolean);
        if (result == null) {
            message(player, "gambit_not_ore");
            return false;
        }

        // roll always returns stone variants, so a deepslate source is mapped back to deepslate
        // here.
        Block output = preserveHostRock(source.getBlock(), result);
        level.setBlockAndUpdate(pos, GambitBlocks.gambled(output).defaultBlockState());
        level.sendParticles(ParticleTypes.ENCHANT, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D,
                24, 0.35D, 0.35D, 0.35D, 0.25D);
        level.playSound(null, pos, SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.BLOCKS, 0.9F, 0.8F);
        player.sendSystemMessage(Component.translatable("message.crystalbound.gambit_result", output.getName()), false);
        return true;
    }

    /**
     * Walks the ore ladder. The first coin picks the direction (true goes up, false goes down),
     * and each later true keeps stepping until a false or the ladder end. From iron (tier 2), the
     * flips true, true, false move to redstone, then gold, then stop on gold. From coal, a false
     * first flip has nowhere to go, so coal ore comes back; ancient debris does the same on a true
     * first flip.
     */
    public static Block roll(Block source, BooleanSupplier coin) {
        int tier = tier(source);
        if (tier < 0) {
            return null;
        }
        int direction = coin.getAsBoolean() ? 1 : -1;
        int next = tier + direction;
        // At the edge the source tier is kept, but ore() still returns the stone variant, so a
        // deepslate coal source comes back as COAL_ORE until preserveHostRock.
        if (next < 0 || next > LAST_TIER) {
            return ore(tier);
        }
        // The loop checks the bounds before the coin, so no coin is flipped once the ladder end is
        // reached.
        tier = next;
        // Keep stepping in the same direction while the coin keeps coming up true.
        while (tier + direction >= 0 && tier + direction <= LAST_TIER && coin.getAsBoolean()) {
            tier += direction;
        }
        return ore(tier);
    }

    /**
     * Highest ladder index, for ancient debris. It is a compile-time constant, so it works as a
     * switch label in ore() even though it is declared after its first use.
     */
    private static final int LAST_TIER = 8;

    /**
     * Maps both the stone and deepslate forms of an ore to the same ladder index; any other block
     * gives -1.
     */
    private static int tier(Block source) {
        if (source == Blocks.COAL_ORE || source == Blocks.DEEPSLATE_COAL_ORE) {
            return 0;
        }
        if (source == Blocks.COPPER_ORE || source == Blocks.DEEPSLATE_COPPER_ORE) {
            return 1;
        }
        if (source == Blocks.IRON_ORE || source == Blocks.DEEPSLATE_IRON_ORE) {
            return 2;
        }
        if (source == Blocks.REDSTONE_ORE || source == Blocks.DEEPSLATE_REDSTONE_ORE) {
            return 3;
        }
        if (source == Blocks.GOLD_ORE || source == Blocks.DEEPSLATE_GOLD_ORE) {
            return 4;
        }
        if (source == Blocks.LAPIS_ORE || source == Blocks.DEEPSLATE_LAPIS_ORE) {
            return 5;
        }
        if (source == Blocks.EMERALD_ORE || source == Blocks.DEEPSLATE_EMERALD_ORE) {
            return 6;
        }
        if (source == Blocks.DIAMOND_ORE || source == Blocks.DEEPSLATE_DIAMOND_ORE) {
            return 7;
        }
        if (source == Blocks.ANCIENT_DEBRIS) {
            return LAST_TIER;
        }
        return -1;
    }

    /**
     * Inverse of tier that always yields the stone variant; any index outside 0 to LAST_TIER
     * throws.
     */
    private static Block ore(int tier) {
        return switch (tier) {
            case 0 -> Blocks.COAL_ORE;
            case 1 -> Blocks.COPPER_ORE;
            case 2 -> Blocks.IRON_ORE;
            case 3 -> Blocks.REDSTONE_ORE;
            case 4 -> Blocks.GOLD_ORE;
            case 5 -> Blocks.LAPIS_ORE;
            case 6 -> Blocks.EMERALD_ORE;
            case 7 -> Blocks.DIAMOND_ORE;
            case LAST_TIER -> Blocks.ANCIENT_DEBRIS;
            default -> throw new IllegalArgumentException("Unknown Gambit tier: " + tier);
        };
    }

    /**
     * A non-deepslate source, including ancient debris, keeps the stone result. Ancient debris as
     * a result also passes through unchanged. Example: a deepslate diamond rolled down to emerald
     * becomes deepslate emerald ore.
     */
    private static Block preserveHostRock(Block source, Block result) {
        boolean deepslate = source == Blocks.DEEPSLATE_COAL_ORE
                || source == Blocks.DEEPSLATE_COPPER_ORE || source == Blocks.DEEPSLATE_IRON_ORE
                || source == Blocks.DEEPSLATE_REDSTONE_ORE || source == Blocks.DEEPSLATE_GOLD_ORE
                || source == Blocks.DEEPSLATE_LAPIS_ORE || source == Blocks.DEEPSLATE_EMERALD_ORE
                || source == Blocks.DEEPSLATE_DIAMOND_ORE;
        if (!deepslate) {
            return result;
        }
        if (result == Blocks.COAL_ORE) return Blocks.DEEPSLATE_COAL_ORE;
        if (result == Blocks.COPPER_ORE) return Blocks.DEEPSLATE_COPPER_ORE;
        if (result == Blocks.IRON_ORE) return Blocks.DEEPSLATE_IRON_ORE;
        if (result == Blocks.REDSTONE_ORE) return Blocks.DEEPSLATE_REDSTONE_ORE;
        if (result == Blocks.GOLD_ORE) return Blocks.DEEPSLATE_GOLD_ORE;
        if (result == Blocks.LAPIS_ORE) return Blocks.DEEPSLATE_LAPIS_ORE;
        if (result == Blocks.EMERALD_ORE) return Blocks.DEEPSLATE_EMERALD_ORE;
        if (result == Blocks.DIAMOND_ORE) return Blocks.DEEPSLATE_DIAMOND_ORE;
        return result;
    }

    /**
     * True for every block that tier places on the ladder, in either host rock.
     */
    public static boolean isSupportedOre(Block block) {
        return tier(block) >= 0;
    }

    /**
     * The key is prefixed, so gambit_miss becomes message.crystalbound.gambit_miss.
     */
    private static void message(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable("message.crystalbound." + key), false);
    }

    private OreGambit() {
    }
}
