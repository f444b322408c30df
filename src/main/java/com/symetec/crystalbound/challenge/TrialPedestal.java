/*
 * Keeps the item display floating over a trial's anchor block in step with the site state, and
 * supplies the anchor's collision shape. sync finds display entities tagged with the site key near
 * the anchor. It keeps one while a crystal is held, a reward is pending or a celebration tag has
 * not expired, discards the rest, and sets the anchor's LIT property. celebrateEvolution spawns a
 * raised reward display carrying an expiry tag, which later sync calls keep until game time passes
 * it.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.item.CrystalItems;
import com.mojang.math.Transformation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display.ItemDisplay;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Concealed-socket UI, reward display, and anchor light authority. */
public final class TrialPedestal {
	/**
	 * Combined with site.key() to tag the displays belonging to one site; celebration tags carry
	 * an expiry game time after their prefix.
	 */
	private static final String PREFIX = "cbtrialpedestal:";
	private static final String CELEBRATION = "cbtrialrewarduntil:";
	public static final float INSERT_SCALE = 0.75F;
	public static final double INSERT_HEIGHT = 0.96875D;
	/**
	 * Sixteen rows of sixteen cells; createShape leaves each '#' cell open in the top layer and
	 * fills each '.' cell.
	 */
	public static final List<String> SLOT_PIXELS = List.of(
			"............###.",
			".........#######",
			"........########",
			".......#########",
			".....###########",
			".....###########",
			"....############",
			"....###########.",
			"..#############.",
			".#############..",
			".############...",
			"############....",
			"###########.....",
			"#########.......",
			"########........",
			".#####..........");
	private static final VoxelShape SHAPE = createShape();

	public static VoxelShape shape() { return SHAPE; }

	/**
	 * Solid base, central column, slab and a two-pixel rim on the top layer; each mask cell is
	 * 0.75 pixels wide, so the 16 cells span from pixel 2 to pixel 14 inside the rim. For example,
	 * row 0, column 0 fills x and z from 2 to 2.75.
	 */
	private static VoxelShape createShape() {
		VoxelShape shape = Shapes.or(
				Block.box(0, 0, 0, 16, 2, 16),
				Block.box(3, 2, 3, 13, 12, 13),
				Block.box(0, 12, 0, 16, 15, 16),
				Block.box(0, 15, 0, 16, 16, 2),
				Block.box(0, 15, 14, 16, 16, 16),
				Block.box(0, 15, 2, 2, 16, 14),
				Block.box(14, 15, 2, 16, 16, 14));
		// Fill the top layer everywhere except the '#' cells of the slot
		for (int row = 0; row < 16; row++) for (int x = 0; x < 16; x++) if (SLOT_PIXELS.get(row).charAt(x) == '.') {
			shape = Shapes.or(shape, Block.box(2 + x * INSERT_SCALE, 15, 2 + row * INSERT_SCALE, 2 + (x + 1) * INSERT_SCALE, 16, 2 + (row + 1) * INSERT_SCALE));
		}
		return shape.optimize();
	}

	public static BlockPos position(ChallengeData.Site site) {
		return site.kind == ChallengeKind.USURPER ? VaultArchitecture.startControl(site.origin) : site.origin;
	}

	public static String tag(ChallengeData.Site site) { return PREFIX + site.key(); }

	/**
	 * Does nothing while the chunk is unloaded. When the anchor block is missing, every tagged
	 * display is discarded and LIT is left untouched.
	 */
	public static void sync(ServerLevel level, ChallengeData.Site site) {
		final BlockPos pos = position(site);
		if (!level.hasChunkAt(pos)) return;
		if (site.kind == ChallengeKind.USURPER) removeLegacyOfferings(level, site);
		final BlockState state = level.getBlockState(pos);
		final boolean anchor = state.is(ChallengeBlocks.ANCHORS.get(site.kind));
		final boolean held = anchor && site.admissionCrystal, reward = anchor && site.completed && site.pending == 1;
		ItemDisplay display = null;
		// The first matching display is reused and any extra copies are discarded, so at most one
		// tagged display remains.
		for (ItemDisplay candidate : nearby(level, pos)) if (candidate.entityTags().contains(tag(site))) {
			final boolean celebration = anchor && site.completed && celebrationUntil(candidate) > level.getGameTime();
			if (held || reward || celebration) {
				if (display == null) display = candidate;
				else candidate.discard();
			} else candidate.discard();
		}
		final boolean active = held || reward;
		if (active) {
			// A held crystal takes priority over a pending reward, which shows the crystal for the
			// site kind's power.
			final ItemStack stack = new ItemStack(held ? CrystalItems.EXTREME_UNBOUND_CRYSTAL : CrystalItems.CRYSTALS.get(site.kind.power));
			if (display == null) display = create(level, site, pos, stack, reward);
			else configure(display, pos, stack, reward);
		}
		// A celebration display keeps the anchor lit even when nothing is held or pending; the
		// block is written only if LIT actually changes.
		final boolean lit = active || display != null;
		if (anchor && state.getValue(ChallengeBlocks.LIT) != lit) level.setBlock(pos, state.setValue(ChallengeBlocks.LIT, lit), Block.UPDATE_ALL);
	}

	/** Shows the evolution reward crystal raised above the pedestal for 80 ticks. */
	public static void celebrateEvolution(ServerLevel level, ChallengeData.Site site) {
		final BlockPos pos = position(site);
		if (!level.hasChunkAt(pos) || !level.getBlockState(pos).is(ChallengeBlocks.ANCHORS.get(site.kind))) return;
		// Old displays are removed first so the new raised display is not reused or discarded as a
		// duplicate by the sync below.
		for (ItemDisplay old : nearby(level, pos)) if (old.entityTags().contains(tag(site))) old.discard();
		final ItemDisplay display = create(level, site, pos, new ItemStack(CrystalItems.CRYSTALS.get(site.kind.power)), true);
		// Expiry is 80 game ticks from now, read back by celebrationUntil.
		if (display != null) display.addTag(CELEBRATION + (level.getGameTime() + 80));
		sync(level, site);
	}

	private static List<ItemDisplay> nearby(ServerLevel level, BlockPos pos) {
		return level.getEntitiesOfClass(ItemDisplay.class, new AABB(pos).inflate(2));
	}

	/**
	 * Returns null if the entity cannot be created or added, and sync then treats the site as
	 * having no display.
	 */
	private static ItemDisplay create(ServerLevel level, ChallengeData.Site site, BlockPos pos, ItemStack stack, boolean reward) {
		final ItemDisplay display = EntityTypes.ITEM_DISPLAY.create(level, EntitySpawnReason.EVENT);
		if (display == null) return null;
		display.addTag(tag(site));
		display.setWidth(1.0F);
		display.setHeight(2.0F);
		display.setViewRange(1.2F);
		display.setBrightnessOverride(new Brightness(15, 15));
		display.setItemTransform(ItemDisplayContext.NONE);
		configure(display, pos, stack, reward);
		return level.addFreshEntity(display) ? display : null;
	}

	private static void configure(ItemDisplay display, BlockPos pos, ItemStack stack, boolean reward) {
		// The stack is replaced only when item or components differ, so repeated syncs do not
		// reset an identical stack.
		if (!ItemStack.isSameItemSameComponents(display.getItemStack(), stack)) display.setItemStack(stack);
		display.setPos(pos.getX() + .5D, pos.getY() + (reward ? 1.45D : INSERT_HEIGHT), pos.getZ() + .5D);
		// A reward floats at 1.45 blocks turned 45 degrees about Y; an inserted crystal lies flat
		// at INSERT_HEIGHT, turned -90 degrees about X and scaled to fit the slot.
		final Quaternionf rotation = reward ? new Quaternionf().rotationY(.7853981634F) : new Quaternionf().rotationX(-1.5707963268F);
		final Vector3f scale = reward ? new Vector3f(.7F) : new Vector3f(INSERT_SCALE, INSERT_SCALE, 1.0F);
		display.setTransformation(new Transformation(new Vector3f(), rotation, scale, new Quaternionf().rotationY((float) Math.PI)));
	}

	/**
	 * Uses the first celebration tag found; a malformed number or no tag gives 0, which counts as
	 * expired.
	 */
	private static long celebrationUntil(ItemDisplay display) {
		for (String tag : display.entityTags()) if (tag.startsWith(CELEBRATION)) {
			try { return Long.parseLong(tag.substring(CELEBRATION.length())); }
			catch (NumberFormatException ignored) { return 0L; }
		}
		return 0L;
	}

	/**
	 * Discards item displays tagged with the vault offering prefix for this site within six blocks
	 * of the vault podium surface.
	 */
	private static void removeLegacyOfferings(ServerLevel level, ChallengeData.Site site) {
		final BlockPos surface = VaultArchitecture.podium(level, site);
		if (!level.hasChunkAt(surface)) return;
		final String prefix = "cbvaultoffering:" + site.key() + ":";
		for (ItemDisplay display : level.getEntitiesOfClass(ItemDisplay.class, new AABB(surface).inflate(6))) {
			if (display.entityTags().stream().anyMatch(tag -> tag.startsWith(prefix))) display.discard();
		}
	}

	private TrialPedestal() {}
}
