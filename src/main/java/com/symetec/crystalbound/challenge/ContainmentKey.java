/*
 * Provides the Usurper vault key item and the server-side rules for vault access on a site.
 * unlock() grants access when the player may use trials and relics and the site is not active,
 * then marks ChallengeData dirty. tick() later recomputes the same vaultAccess flag from site
 * state, the game rule and relic availability, so its result overrides an earlier unlock. tick()
 * also clears leftover offering anchors and item displays around the podium, while offer() only
 * points players to the podium.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.CrystalGameRules;
import com.symetec.crystalbound.Crystalbound;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Key item that grants access to the Usurper vault. */
public final class ContainmentKey extends Item {
    public static final int FUSION_TICKS = 60;
    public static Item ITEM;

    private ContainmentKey(Properties p) { super(p); }

    public static void register() {
        var key = ResourceKey.create(Registries.ITEM, Crystalbound.id("containment_key"));
        ITEM = Registry.register(BuiltInRegistries.ITEM, key, new ContainmentKey(new Properties()
                .setId(key).stacksTo(16).rarity(Rarity.EPIC).fireResistant()));
    }

    @Override public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.translatable("tooltip.crystalbound.containment_key").withStyle(ChatFormatting.GRAY));
    }

    public static boolean unlock(ServerPlayer player, ChallengeData.Site site) {
        // Returns false without changing anything for dead or spectating players, disallowed
        // trials, non-USURPER sites or denied relic access.
        if (!player.isAlive() || player.isSpectator() || !ChallengeService.trialsAllowed(player)) return false;
        if (site.kind != ChallengeKind.USURPER || !ChallengeService.relicAccessAllowed(player, site)) return false;
        // An active site sends ChallengeLocks' denial before failing, so the player gets feedback
        // rather than a silent refusal.
        if (site.active) {
            ChallengeLocks.denied(player);
            return false;
        }
        site.vaultAccess = true;
        // Marking ChallengeData dirty is what gets the new flag written out with the saved data.
        ChallengeData.get(player.level().getServer()).setDirty();
        ChallengeService.message(player,
                "Gather your team inside, then place one Extreme Unbound Crystal in the central defense podium.");
        return true;
    }

    /** Offerings are retired; only tells the player what to do instead. */
    public static boolean offer(ServerPlayer player, ChallengeData.Site site, int index) {
        ChallengeService.message(player, "These offerings are retired. The entrance is free; place an Extreme Unbound Crystal in the central defense podium.");
        return false;
    }

    /** Keeps the central vault presentation and access state authoritative. */
    public static void tick(ServerLevel level, ChallengeData.Site site) {
        if (site.kind != ChallengeKind.USURPER) return;
        var podium = VaultArchitecture.podium(level, site);
        // Skips the whole pass unless both the podium chunk and the vault entrance are loaded.
        if (!level.hasChunkAt(podium) || !VaultArchitecture.entranceLoaded(level, site)) return;
        // Runs at most once every 20 server ticks, about once a second at the normal tick rate.
        if (level.getServer().getTickCount() % 20 != 0) return;
        // Access holds only while the site is idle, extreme trials are allowed by game rule and
        // the USURPER relic is available. An unlock granted earlier is cleared here if any of
        // these fails.
        boolean access = !site.active && CrystalGameRules.allowExtremeTrials(level)
                && ChallengeRelics.available(level.getServer(), site.kind);
        // Saved data is dirtied only on an actual change, not on every one-second pass.
        if (site.vaultAccess != access) {
            site.vaultAccess = access;
            ChallengeData.get(level.getServer()).setDirty();
        }
        VaultArchitecture.access(level, site);
        // Side 0 checks two blocks west of the podium (x-2) for anchor index 4, and side 1 checks
        // x+2 for index 5. Matching anchors become chiseled quartz; any other block is left alone.
        for (int side = 0; side < 2; side++) {
            BlockPos pos = podium.offset(side == 0 ? -2 : 2, 0, 0);
            if (!level.hasChunkAt(pos)) continue;
            BlockState block = level.getBlockState(pos);
            if (block.is(ChallengeBlocks.ANCHORS.get(ChallengeKind.USURPER))
                    && block.getValue(ChallengeBlocks.INDEX) == 4 + side)
                level.setBlock(pos, Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        }
        // Discards item displays within six blocks of the podium box whose tag starts with
        // "cbvaultoffering:" plus this site's key, leaving other sites' displays untouched.
        for (var old : level.getEntitiesOfClass(Display.ItemDisplay.class, new AABB(podium).inflate(6)))
            if (old.entityTags().stream().anyMatch(tag -> tag.startsWith("cbvaultoffering:" + site.key() + ":")))
                old.discard();
    }
}
