/*
 * Decides which challenge kinds use four ingredient nodes and where those nodes sit around a site
 * origin. It also manages the single Extreme Unbound Crystal that a player places on a site's
 * podium to gain entry. deposit and refund move that crystal between the player and the Site
 * fields admissionCrystal and admissionOwner, mark ChallengeData dirty and call TrialPedestal.sync
 * so the pedestal display follows. repair runs migrate once whenever a site's entryVersion is
 * below VERSION, which drops refund items for offerings recorded in bitmasks. Otherwise repair
 * acts every 20 server ticks, removing node blocks and restoring the floor beneath them.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.item.CrystalItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Compatibility entry-state authority for every challenge trial. */
public final class TrialOfferings {
	/**
	 * Stamped into site.entryVersion by deposit and migrate; repair treats any site with a lower
	 * value as needing migration.
	 */
	public static final int VERSION = 4;

	public static boolean evolution(ChallengeKind kind) {
		return kind == ChallengeKind.GRAVITY || kind == ChallengeKind.TEMPO;
	}

	/**
	 * Only CLONE, CONSTELLATION, GRAVITY and TEMPO have four indexed nodes; every other kind is
	 * rejected by ingredient, isNode and the node loop in repair.
	 */
	public static boolean supported(ChallengeKind kind) {
		return kind == ChallengeKind.CLONE || kind == ChallengeKind.CONSTELLATION || evolution(kind);
	}

	/**
	 * Returns AIR for indexes outside 0..3 or unsupported kinds, so the array lookups below never
	 * go out of bounds; CONSTELLATION takes the default branch.
	 */
	public static Item ingredient(ChallengeKind kind, int index) {
		if (index < 0 || index > 3 || !supported(kind)) return Items.AIR;
		return switch (kind) {
			case CLONE -> new Item[]{Items.TOTEM_OF_UNDYING, Items.ECHO_SHARD, Items.DIAMOND_BLOCK, Items.FERMENTED_SPIDER_EYE}[index];
			case GRAVITY -> new Item[]{Items.NETHER_STAR, Items.DIAMOND_BLOCK, Items.SHULKER_SHELL, Items.LODESTONE}[index];
			case TEMPO -> new Item[]{Items.ELYTRA, Items.CLOCK, Items.NETHERITE_INGOT, Items.WIND_CHARGE}[index];
			default -> new Item[]{Items.NETHER_STAR, Items.END_CRYSTAL, Items.SPYGLASS, Items.AMETHYST_BLOCK}[index];
		};
	}

	/**
	 * Stack size of an ingredient: GRAVITY index 2 gives 2, TEMPO index 3 gives 4, and every other
	 * pair gives 1, even for unsupported kinds.
	 */
	public static int count(ChallengeKind kind, int index) {
		return kind == ChallengeKind.GRAVITY && index == 2 ? 2 : kind == ChallengeKind.TEMPO && index == 3 ? 4 : 1;
	}

	/**
	 * Index is clamped to 0..3 rather than rejected. For example, TEMPO index 1 gives origin
	 * offset (3, 2, -2), and index 7 is treated as 3.
	 */
	public static BlockPos node(ChallengeKind kind, BlockPos origin, int index) {
		if (kind == ChallengeKind.CONSTELLATION) return ConstellationObservatory.node(origin, index);
		if (kind == ChallengeKind.TEMPO) {
			final int[][] p = {{-3, -2}, {3, -2}, {-3, 2}, {3, 2}};
			return origin.offset(p[Math.clamp(index, 0, 3)][0], 2, p[Math.clamp(index, 0, 3)][1]);
		}
		// CLONE and GRAVITY share this arc of offsets; GRAVITY nodes sit one block higher, e.g.
		// CLONE index 0 is (-9, 0, -9) and GRAVITY index 0 is (-9, 1, -9).
		final int[][] p = {{-9, -9}, {-3, -11}, {3, -11}, {9, -9}};
		return origin.offset(p[Math.clamp(index, 0, 3)][0], kind == ChallengeKind.GRAVITY ? 1 : 0, p[Math.clamp(index, 0, 3)][1]);
	}

	/**
	 * Unlike node, this rejects out-of-range indexes, so a clamped position cannot match for index
	 * 4 or -1.
	 */
	public static boolean isNode(ChallengeData.Site site, BlockPos pos, int index) {
		return supported(site.kind) && index >= 0 && index < 4 && node(site.kind, site.origin, index).equals(pos);
	}

	public static boolean paid(ChallengeData.Site site) { return site.admissionCrystal; }

	public static boolean ready(ChallengeData.Site site) { return paid(site); }

	/**
	 * Both checks are needed: admissionOwner is null after resetCycle, and paid guards against
	 * comparing against a stale owner.
	 */
	public static boolean ownedBy(ChallengeData.Site site, ServerPlayer player) {
		return paid(site) && player.getUUID().equals(site.admissionOwner);
	}

	/**
	 * Same rule as TrialPedestal.position: USURPER sites use the vault start control, all others
	 * use the origin.
	 */
	public static BlockPos podium(ChallengeData.Site site) {
		return site.kind == ChallengeKind.USURPER ? VaultArchitecture.startControl(site.origin) : site.origin;
	}

	/**
	 * Always refuses and tells the player to use the crystal instead.
	 */
	public static boolean offer(ServerPlayer player, ChallengeData.Site site, int index) {
		ChallengeService.message(player, "Use an Extreme Unbound Crystal on the central podium to begin. These old offerings are no longer accepted.");
		return false;
	}

	/**
	 * Returns true when the site already holds this player's crystal or when one is taken from the
	 * hand now; another player's crystal blocks the attempt.
	 */
	static boolean deposit(ServerPlayer player, ChallengeData.Site site, InteractionHand hand) {
		if (site.admissionCrystal) {
			if (!ownedBy(site, player)) ChallengeService.message(player, "This podium holds another player's Extreme Unbound Crystal.");
			return ownedBy(site, player);
		}
		final ItemStack held = player.getItemInHand(hand);
		if (!held.is(CrystalItems.EXTREME_UNBOUND_CRYSTAL)) {
			ChallengeService.message(player, "Place one Extreme Unbound Crystal in the central podium. Failure destroys it.");
			return false;
		}
		// One crystal is removed from the held stack before the site records the admission, so a
		// failure later in this method still leaves it consumed.
		held.shrink(1);
		site.admissionCrystal = true;
		site.admissionOwner = player.getUUID();
		// Setting entryVersion here keeps repair from migrating the site and refunding offerings
		// over a fresh admission.
		site.entryVersion = VERSION;
		site.vaultFusionTicks = 0;
		site.vaultOfferings = 0;
		site.entryOfferings = 0;
		// Site fields are plain state inside ChallengeData, so it must be marked dirty or the
		// admission would not be saved.
		ChallengeData.get(player.level().getServer()).setDirty();
		player.level().playSound(null, podium(site), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8F, 0.8F);
		TrialPedestal.sync(player.level(), site);
		return true;
	}

	/**
	 * Only the owner can reclaim the crystal, and not while the trial is active; consumeAttempt
	 * clears admission and vault progress first.
	 */
	public static void refund(ServerPlayer player, ChallengeData.Site site) {
		if (!ownedBy(site, player) || site.active) return;
		consumeAttempt(site);
		ChallengeData.get(player.level().getServer()).setDirty();
		final ItemStack stack = new ItemStack(CrystalItems.EXTREME_UNBOUND_CRYSTAL);
		// When the inventory cannot take the crystal it is dropped at the player instead of being
		// lost.
		if (!player.getInventory().add(stack)) player.drop(stack, false, Prediction.SERVER_ONLY);
		TrialPedestal.sync(player.level(), site);
	}

	/**
	 * Skips unloaded chunks and positions whose block is not this kind's node, so it never
	 * replaces other blocks.
	 */
	public static void light(ServerLevel level, ChallengeData.Site site, int index, boolean lit) {
		final BlockPos pos = node(site.kind, site.origin, index);
		if (!level.hasChunkAt(pos)) return;
		final BlockState state = level.getBlockState(pos);
		if (state.is(ChallengeBlocks.NODES.get(site.kind))) level.setBlock(pos, state.setValue(ChallengeBlocks.LIT, lit), Block.UPDATE_ALL);
	}

	/** Places nothing; gameplay nodes and lines are no longer built. */
	public static void build(ChallengeKind kind, BlockPos origin, BiConsumer<BlockPos, BlockState> output) {}

	/**
	 * Expected to be called repeatedly; does nothing while the podium chunk is unloaded.
	 */
	public static void repair(ServerLevel level, ChallengeData.Site site) {
		final BlockPos center = podium(site);
		if (!level.hasChunkAt(center)) return;
		final boolean migrated = site.entryVersion < VERSION;
		if (migrated) migrate(level, site);
		// After a migration the cleanup runs at once; otherwise it is throttled to ticks divisible
		// by 20.
		if (!migrated && level.getServer().getTickCount() % 20 != 0) return;
		Map<BlockPos, BlockState> floor = null;
		if (supported(site.kind)) for (int i = 0; i < 4; i++) {
			final BlockPos pos = node(site.kind, site.origin, i);
			if (level.hasChunkAt(pos)) {
				final BlockState actual = level.getBlockState(pos);
				// A node is removed only if its INDEX property matches its slot, so a node block
				// of the right kind in the wrong slot is left alone.
				if (actual.is(ChallengeBlocks.NODES.get(site.kind)) && actual.getValue(ChallengeBlocks.INDEX) == i) {
					level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
					// The floor map is built at most once per call and only when a chiseled quartz
					// block sits under a removed node; missing entries become air.
					if (level.getBlockState(pos.below()).is(Blocks.CHISELED_QUARTZ_BLOCK)) {
						if (floor == null) floor = retiredFloor(site);
						level.setBlock(pos.below(), floor.getOrDefault(pos.below(), Blocks.AIR.defaultBlockState()), Block.UPDATE_ALL);
					}
				}
			}
		}
		TrialPedestal.sync(level, site);
	}

	/**
	 * Collects the states that CloneTrial.build or ConstellationObservatory.build would place
	 * directly below the four nodes; for GRAVITY and TEMPO the map stays empty.
	 */
	private static Map<BlockPos, BlockState> retiredFloor(ChallengeData.Site site) {
		final HashMap<BlockPos, BlockState> restored = new HashMap<>();
		if (site.kind != ChallengeKind.CLONE && site.kind != ChallengeKind.CONSTELLATION) return restored;
		final HashSet<BlockPos> positions = new HashSet<>();
		for (int i = 0; i < 4; i++) positions.add(node(site.kind, site.origin, i).below());
		// Positions are made immutable because the builders may pass mutable positions that change
		// after the callback returns.
		final BiConsumer<BlockPos, BlockState> remember = (pos, state) -> { if (positions.contains(pos)) restored.put(pos.immutable(), state); };
		if (site.kind == ChallengeKind.CLONE) CloneTrial.build(site.origin, remember);
		else ConstellationObservatory.build(site.origin, remember);
		return restored;
	}

	/**
	 * Refunds are given only for sites that are neither active nor completed; the counters and
	 * version are reset in every case.
	 */
	private static void migrate(ServerLevel level, ChallengeData.Site site) {
		final List<ItemStack> refund = new ArrayList<>();
		if (!site.active && !site.completed) {
			if (supported(site.kind)) {
				// Bit i of entryOfferings marks ingredient i as offered; e.g. a GRAVITY site with
				// mask 0b0100 gets back 2 shulker shells.
				for (int i = 0; i < 4; i++) if ((site.entryOfferings & (1 << i)) != 0) refund.add(new ItemStack(ingredient(site.kind, i), count(site.kind, i)));
			} else if (site.kind == ChallengeKind.TIME || site.kind == ChallengeKind.CATACLYSM || site.kind == ChallengeKind.WORLDROOT) {
				final Item[] items = switch (site.kind) {
					case TIME -> new Item[]{Items.CLOCK, Items.ECHO_SHARD, Items.NETHER_STAR, Items.AMETHYST_BLOCK};
					case CATACLYSM -> new Item[]{Items.NETHER_STAR, Items.TNT, Items.END_CRYSTAL, Items.CRYING_OBSIDIAN};
					default -> new Item[]{Items.OAK_SAPLING, Items.MOSS_BLOCK, Items.MANGROVE_PROPAGULE, Items.SEA_PICKLE};
				};
				// These three kinds record offerings in site.mask, one item per set bit, and the
				// mask is cleared so they are not refunded twice.
				for (int i = 0; i < 4; i++) if ((site.mask & (1 << i)) != 0) refund.add(new ItemStack(items[i]));
				site.mask = 0;
			}
			if (site.kind == ChallengeKind.USURPER) {
				if ((site.vaultOfferings & 1) != 0) refund.add(new ItemStack(Items.NETHERITE_INGOT));
				if ((site.vaultOfferings & 2) != 0) refund.add(new ItemStack(Items.NETHER_STAR));
			}
		}
		site.vaultFusionTicks = 0;
		site.vaultOfferings = 0;
		site.entryOfferings = 0;
		site.entryVersion = VERSION;
		ChallengeData.get(level.getServer()).setDirty();
		// Refunds spawn as item entities one block above the podium centre with the normal pickup
		// delay, rather than going to a player.
		final Vec3 position = Vec3.atCenterOf(podium(site)).add(0, 1, 0);
		for (ItemStack stack : refund) {
			final ItemEntity entity = new ItemEntity(level, position.x, position.y, position.z, stack);
			entity.setDefaultPickUpDelay();
			level.addFreshEntity(entity);
		}
	}

	/**
	 * Clears only the admission and entry offerings; consumeAttempt also clears vault progress.
	 */
	public static void resetCycle(ChallengeData.Site site) {
		site.admissionCrystal = false;
		site.admissionOwner = null;
		site.entryOfferings = 0;
	}

	/** Clears the admission crystal and any vault progress. */
	public static void consumeAttempt(ChallengeData.Site site) {
		resetCycle(site);
		site.vaultFusionTicks = 0;
		site.vaultOfferings = 0;
	}

	private TrialOfferings() {}
}
