/*
 * Runs a per-player gravity trial in the overworld. A player deposits an admission crystal at a
 * moon seal, inverts gravity upward inside the launch column, rises to Y1000, waits through a
 * countdown on a platform, then auto-runs a course of gates; finishing evolves Gravity into Tempo.
 * Live runs sit in the in-memory SESSIONS map and are advanced once per server tick by tick.
 * Return points, owed crystal refunds and the last attempt day are kept in the saved Data so they
 * survive restarts. abort, complete and returnHome tear a run down and send the player back, or
 * hold them on the platform until a clear spot exists; register must be called once to hook these
 * into server events.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.CrystalGameRules;
import com.symetec.crystalbound.Crystalbound;
import com.symetec.crystalbound.item.CrystalItems;
import com.symetec.crystalbound.network.PowerNetwork;
import com.symetec.crystalbound.power.AetherFlight;
import com.symetec.crystalbound.power.GravityInfluence;
import com.symetec.crystalbound.power.GravityPhysics;
import com.symetec.crystalbound.power.Power;
import com.symetec.crystalbound.power.PowerData;
import com.symetec.crystalbound.power.PowerService;
import com.symetec.crystalbound.power.PowerState;
import com.symetec.crystalbound.power.UsurperPower;
import com.moigferdsrte.gravitychanger.util.RotationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Prediction;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.MoonPhase;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class TempoTrial {
	/**
	 * Phase values for Session.phase, then tick limits. COUNTDOWN is 100 ticks, which is five
	 * seconds at 20 ticks per second. LIMIT (3600) caps the course phase and ASCENT_LIMIT (1200)
	 * caps the climb; both are compared against Session.ticks, which restarts at zero on each
	 * phase change.
	 */
	public static final int ASCENT = 0, COUNTDOWN_PHASE = 1, COURSE = 2, COUNTDOWN = 100, LIMIT = 3600, ASCENT_LIMIT = 20 * 60;
	public static final int MAX_STRIKES = 3;
	/**
	 * Id of the transient movement-speed modifier. setSpeed always removes this id before adding
	 * it, so the bonus never stacks.
	 */
	private static final Identifier SPEED = Crystalbound.id("tempo_trial_speed");
	/**
	 * Live runs keyed by player UUID, held only in memory. They are cleared on shutdown, and
	 * SERVER_STARTED resets any site still marked active because its session is gone.
	 */
	private static final Map<UUID, Session> SESSIONS = new HashMap<>();
	/**
	 * Game time until which a player's fall damage is cancelled after being sent home; expired
	 * rows are pruned in tick.
	 */
	private static final Map<UUID, Long> SAFE_UNTIL = new HashMap<>();
	/**
	 * Expiry game time (now + 20) written by markInversion. tryBegin and begin refuse a launch
	 * unless this entry is still unexpired, so a launch must follow the inversion within 20 ticks.
	 */
	private static final Map<UUID, Long> PERSONAL_INVERSIONS = new HashMap<>();

	/**
	 * Where a player is sent back after a run. site holds the site key, used to look the site up
	 * again in returnHome and holdForReturn.
	 */
	public record Departure(String dimension, double x, double y, double z, float yaw, float pitch, String site) {}

	/**
	 * Persistent trial state stored on the overworld's data storage, so there is one shared copy
	 * per server.
	 */
	public static final class Data extends SavedData {
		/**
		 * Serialized as a single CompoundTag through load and save.
		 */
		public static final SavedDataType<Data> TYPE = new SavedDataType<>(Crystalbound.id("tempo_trial_returns"),
				Data::new,
				CompoundTag.CODEC.xmap(Data::load, Data::save), null);
		/**
		 * At most one return point per player. While an entry exists, reserve and begin both
		 * refuse that player.
		 */
		public final Map<UUID, Departure> departures = new HashMap<>();
		/**
		 * Crystals owed back per reservation owner; paid out and removed by
		 * deliverAdmissionRefunds.
		 */
		public final Map<UUID, Integer> admissionRefunds = new HashMap<>();
		/**
		 * Day index (clock / 24000) of the last launch on this server, shared by all players.
		 * Long.MIN_VALUE means no launch has happened yet, so any day counts as available.
		 */
		public long lastAttemptDay = Long.MIN_VALUE;

		public static Data get(MinecraftServer server) { return server.overworld().getDataStorage().computeIfAbsent(TYPE); }

		/**
		 * Departures are written as one row each. Refund rows with a count of zero or less are
		 * skipped, so they vanish on the next load.
		 */
		public CompoundTag save() {
			CompoundTag root = new CompoundTag();
			ListTag list = new ListTag();
			departures.forEach((id, d) -> {
				CompoundTag row = new CompoundTag();
				row.putString("Player", id.toString());
				row.putString("Dimension", d.dimension);
				row.putDouble("X", d.x);
				row.putDouble("Y", d.y);
				row.putDouble("Z", d.z);
				row.putFloat("Yaw", d.yaw);
				row.putFloat("Pitch", d.pitch);
				row.putString("Site", d.site);
				list.add(row);
			});
			root.put("Returns", list);
			root.putLong("LastAttemptDay", lastAttemptDay);
			ListTag refunds = new ListTag();
			admissionRefunds.forEach((owner, count) -> {
				if (count > 0) {
					CompoundTag row = new CompoundTag();
					row.putString("Owner", owner.toString());
					row.putInt("Count", count);
					refunds.add(row);
				}
			});
			root.put("AdmissionRefunds", refunds);
			return root;
		}

		/**
		 * Rebuilds state defensively. A row with a missing or malformed UUID makes UUID.fromString
		 * throw IllegalArgumentException, and that row alone is skipped. Departures with an
		 * unparsable dimension or a non-finite coordinate are dropped.
		 */
		public static Data load(CompoundTag root) {
			Data data = new Data();
			data.lastAttemptDay = root.getLongOr("LastAttemptDay", Long.MIN_VALUE);
			for (Tag tag : root.getListOrEmpty("Returns")) if (tag instanceof CompoundTag row) try {
				UUID id = UUID.fromString(row.getStringOr("Player", ""));
				String dimension = row.getStringOr("Dimension", "minecraft:overworld");
				double x = row.getDoubleOr("X", 0.0), y = row.getDoubleOr("Y", 80.0), z = row.getDoubleOr("Z", 0.0);
				if (Identifier.tryParse(dimension) != null && Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z))
					data.departures.put(id, new Departure(dimension, x, y, z, row.getFloatOr("Yaw", 0f), row.getFloatOr("Pitch", 0f), row.getStringOr("Site", "")));
			} catch (IllegalArgumentException ignored) {}
			for (Tag tag : root.getListOrEmpty("AdmissionRefunds")) if (tag instanceof CompoundTag row) try {
				// Negative counts clamp to zero, and zero counts are not stored.
				int count = Math.max(0, row.getIntOr("Count", 0));
				if (count > 0) data.admissionRefunds.put(UUID.fromString(row.getStringOr("Owner", "")), count);
			} catch (IllegalArgumentException ignored) {}
			return data;
		}
	}

	/**
	 * State of one player's run. The gate layout is derived from the site origin and the run
	 * number, so each run number gets its own geometry.
	 */
	public static final class Session {
		public final UUID owner;
		public final ChallengeData.Site site;
		public final long run;
		public final TempoCourse.Geometry geometry;
		/**
		 * ticks counts within the current phase. checkpoint is the number of gates cleared.
		 * strikes counts mistakes. grace is a countdown during which further mistakes are ignored.
		 */
		public int phase = ASCENT, ticks, checkpoint, strikes, grace;
		/**
		 * True when the session only holds the player on the platform until returnHome finds a
		 * clear spot; the course logic is skipped.
		 */
		public boolean returning;
		/**
		 * Player position at the end of the previous course tick, used for the continuity check
		 * and for detecting a gate-line crossing.
		 */
		public Vec3 previous;

		/**
		 * Uses the site's current run number; holdForReturn builds its placeholder sessions this
		 * way.
		 */
		private Session(ServerPlayer player, ChallengeData.Site site) { this(player, site, site.run); }

		/**
		 * begin passes site.run + 1. tick aborts whenever site.run differs from this value, so the
		 * run counter must reach it once the site starts.
		 */
		private Session(ServerPlayer player, ChallengeData.Site site, long run) {
			owner = player.getUUID();
			this.site = site;
			this.run = run;
			// Geometry construction can throw; begin creates the session before changing any state
			// so such a failure leaves nothing to undo.
			geometry = TempoCourse.geometry(site.origin, run);
			previous = player.position();
		}
	}

	public static Session session(ServerPlayer p) { return SESSIONS.get(p.getUUID()); }
	/**
	 * On the server this is true exactly when a session exists. On the client it defers to the
	 * clientOwner hook, which defaults to false.
	 */
	public static boolean active(Entity entity) { return entity instanceof ServerPlayer p ? SESSIONS.containsKey(p.getUUID()) : clientOwner.test(entity); }
	/**
	 * Zero unless the run is in the COURSE phase and not returning. Otherwise the forward speed
	 * comes from TempoCourse.autoRunVelocity for the course tick count.
	 */
	public static double autoRunSpeed(Entity entity) {
		if (entity instanceof ServerPlayer p) {
			Session s = session(p);
			return s == null || s.phase != COURSE || s.returning ? 0.0 : TempoCourse.autoRunVelocity(s.ticks);
		}
		return clientOwner.test(entity) ? clientSpeed.applyAsDouble(entity) : 0.0;
	}
	/**
	 * True only during the ascent phase in the overworld, within ASCENT_LIMIT, below Y1008 and
	 * while gravity still points up.
	 */
	public static boolean heightExempt(ServerPlayer p) {
		Session s = session(p);
		return s != null && s.phase == ASCENT && p.level().dimension() == Level.OVERWORLD && s.ticks < ASCENT_LIMIT && p.getY() < 1008.0 && GravityPhysics.direction(p) == Direction.UP;
	}
	/**
	 * Covers both live runs and the post-return window; the ALLOW_DAMAGE hook uses it to cancel
	 * fall damage.
	 */
	public static boolean protectedTravel(ServerPlayer p) { return active(p) || SAFE_UNTIL.getOrDefault(p.getUUID(), 0L) > p.level().getGameTime(); }

	/**
	 * floorMod keeps the time of day in 0..23999 even for a negative clock; for example, clock
	 * 37000 gives 13000, which is inside the inclusive 13000–23000 window. The moon phase is read
	 * at the given position.
	 */
	public static boolean newMoon(ServerLevel level, Vec3 pos) {
		long time = Math.floorMod(level.getDefaultClockTime(), 24_000L);
		return level.dimension() == Level.OVERWORLD && time >= 13_000L && time <= 23_000L && level.environmentAttributes().getValue(EnvironmentAttributes.MOON_PHASE, pos) == MoonPhase.NEW_MOON;
	}

	/**
	 * floorDiv turns the clock into a day index; clock 49500 is day 2, so an attempt is available
	 * only if the last recorded day is below 2.
	 */
	public static boolean moonAttemptAvailable(ServerLevel level) {
		return Math.floorDiv(level.getDefaultClockTime(), 24_000L) > Data.get(level.getServer()).lastAttemptDay;
	}

	/**
	 * Returns the first slot that holds Gravity and is usable and unbound, or -1. It also returns
	 * -1 outright while in a trial, borrowing, affected by a usurper borrow or freeze, or
	 * suppressed.
	 */
	public static int sourceSlot(ServerPlayer p) {
		PowerState state = PowerService.state(p);
		if (state.inTrial() || state.borrowedSlot() >= 0 || UsurperPower.borrowed(p) != null || UsurperPower.frozen(p) || state.suppressed()) return -1;
		for (int i = 0; i < PowerState.SLOTS; i++) if (state.owned(i) == Power.GRAVITY && state.slotUsable(i) && !state.slotBound(i)) return i;
		return -1;
	}

	/**
	 * Box around the seal from -7 to +8 horizontally and -2 to +9 vertically, enclosing the -5..5
	 * shell that build places with a margin. reserve requires the player to touch it.
	 */
	public static AABB bounds(BlockPos o) { return new AABB(o.getX() - 7, o.getY() - 2, o.getZ() - 7, o.getX() + 8, o.getY() + 9, o.getZ() + 8); }
	public static Vec3 launch(BlockPos o) { return Vec3.atLowerCornerOf(o).add(0.5, 1, 0.5); }

	/**
	 * Tests the bounding-box centre: within 0.65 of the origin block's centre on X and Z, and
	 * between 0.9 and 6.5 above the origin, which is the shaft under the roof opening that build
	 * leaves.
	 */
	public static boolean inLaunchColumn(ServerPlayer p, BlockPos o) {
		Vec3 c = p.getBoundingBox().getCenter();
		return Math.abs(c.x - o.getX() - 0.5) <= 0.65 && Math.abs(c.z - o.getZ() - 0.5) <= 0.65
				&& c.y >= o.getY() + 0.9 && c.y <= o.getY() + 6.5;
	}

	/**
	 * Records a launch window only when the player has a Gravity source slot, no external gravity
	 * influence, and gravity already pointing up.
	 */
	public static void markInversion(ServerPlayer p) {
		if (sourceSlot(p) >= 0 && GravityInfluence.direction(p) == null && GravityPhysics.direction(p) == Direction.UP)
			PERSONAL_INVERSIONS.put(p.getUUID(), p.level().getGameTime() + 20L);
	}

	/**
	 * Side-effect-free admission check. It applies the same moon, day, gamerule, relic and
	 * readiness conditions as begin, and finds the site through the launch column.
	 */
	public static boolean launchAdmission(ServerPlayer p) {
		if (active(p) || sourceSlot(p) < 0 || p.level().dimension() != Level.OVERWORLD || !p.isAlive() || p.isSpectator()
				|| !CrystalGameRules.allowExtremeTrials(p.level()) || !newMoon(p.level(), p.position()) || !moonAttemptAvailable(p.level())) return false;
		ChallengeData.Site site = entrySite(p);
		return site != null && !site.active && ChallengeRelics.isCanonical(p.level().getServer(), site)
				&& ChallengeRelics.available(p.level().getServer(), ChallengeKind.TEMPO) && EvolutionEntry.ready(p, site);
	}

	/**
	 * Marks the site discovered, then shows the first unmet requirement in a fixed order: source,
	 * mastery, moon, daily attempt, offerings; "ready" is shown only when all pass. The bit count
	 * of the grounded mask is passed as the message argument.
	 */
	public static void explain(ServerPlayer p, ChallengeData.Site site) {
		ChallengeData.get(p.level().getServer()).discover(p.getUUID(), site);
		String hint = !EvolutionEntry.sourceReady(p, site.kind) ? "message.crystalbound.tempo_gravity_required" : !EvolutionEntry.mastered(p) ? "message.crystalbound.tempo_axes_required" : !newMoon(p.level(), p.position()) ? "message.crystalbound.tempo_moon_required" : !moonAttemptAvailable(p.level()) ? "message.crystalbound.tempo_moon_used" : !TrialOfferings.paid(site) ? "message.crystalbound.tempo_offerings_required" : "message.crystalbound.tempo_seal_ready";
		p.sendSystemMessage(Component.translatable(hint, Integer.bitCount(EvolutionEntry.groundedMask(p))), true);
		ChallengeNetwork.sync(p);
	}

	/**
	 * Handles use of the seal before launch. Crouch-use by the current owner retrieves the
	 * deposited crystal. Otherwise the crystal in hand is deposited only after the site,
	 * difficulty, movement state, moon and position checks all pass.
	 */
	public static boolean reserve(ServerPlayer p, ChallengeData.Site site, InteractionHand hand) {
		MinecraftServer server = p.level().getServer();
		if (site.kind != ChallengeKind.TEMPO || p.level().dimension() != Level.OVERWORLD || !p.isAlive() || p.isSpectator()) return false;
		// Runs first so that a reservation whose owner has lost Gravity is refunded before
		// ownership is tested below.
		reconcileReservation(server, site);
		if (!site.active && TrialOfferings.ownedBy(site, p) && p.isShiftKeyDown()) {
			TrialOfferings.refund(p, site);
			ChallengeService.message(p, "Your Extreme Unbound Crystal was returned before launch.");
			return true;
		}
		if (site.active || site.pending > 0 || active(p) || !ChallengeService.trialsAllowed(p) || !ChallengeService.relicAccessAllowed(p, site)) return false;
		// The relic is rebuilt before the spent, cooldown and recovery checks read the site.
		ChallengeRelics.rebuild(server, site);
		if (site.spent() || site.readyAt > server.overworld().getGameTime() || ExistingTrialCollisionRecovery.needsRecovery(p.level(), site)) return false;
		if (p.level().getDifficulty() == Difficulty.PEACEFUL) {
			ChallengeService.message(p, "Trials require Easy, Normal, or Hard difficulty.");
			return false;
		}
		if (!EvolutionEntry.sourceReady(p, site.kind) || !EvolutionEntry.mastered(p) || p.isPassenger() || p.isFallFlying() || p.getAbilities().flying) {
			explain(p, site);
			return false;
		}
		if (!newMoon(p.level(), p.position()) || !moonAttemptAvailable(p.level())) {
			explain(p, site);
			return false;
		}
		// The player must touch the seal area and must not already have a pending return point.
		if (!bounds(site.origin).intersects(p.getBoundingBox()) || Data.get(server).departures.containsKey(p.getUUID())) return false;
		TrialOfferings.repair(p.level(), site);
		if (!TrialOfferings.deposit(p, site, hand)) return false;
		ChallengeData.get(server).discover(p.getUUID(), site);
		ChallengeService.message(p, "Crystal secured. Invert on the moon seal to ascend. Crouch-use the seal to retrieve it before launch.");
		ChallengeNetwork.sync(p);
		return true;
	}

	/**
	 * Refunds a reserved admission crystal when its owner no longer owns Gravity and has no
	 * pending Gravity return. The refund count grows by one, the offering cycle is reset, and the
	 * pedestal is refreshed only if its chunk is loaded. An online owner is paid at once; an
	 * offline owner is paid by the periodic delivery in tick after they join.
	 */
	public static void reconcileReservation(MinecraftServer server, ChallengeData.Site site) {
		if (site.kind != ChallengeKind.TEMPO || site.active || !site.admissionCrystal || site.admissionOwner == null) return;
		UUID owner = site.admissionOwner;
		PowerState state = PowerData.get(server).player(owner);
		if (state.owns(Power.GRAVITY) || state.pendingExtremeReturns().contains(Power.GRAVITY)) return;
		Data data = Data.get(server);
		data.admissionRefunds.merge(owner, 1, Integer::sum);
		data.setDirty();
		TrialOfferings.resetCycle(site);
		ChallengeData.get(server).setDirty();
		ServerLevel level = server.getLevel(site.kind.dimension());
		if (level != null && level.hasChunkAt(site.origin)) TrialPedestal.sync(level, site);
		ServerPlayer player = server.getPlayerList().getPlayer(owner);
		if (player != null) deliverAdmissionRefunds(player);
	}

	/**
	 * Dead players are skipped and paid on a later call. The entry is removed before items are
	 * created, so repeated ticks cannot pay twice.
	 */
	public static void deliverAdmissionRefunds(ServerPlayer player) {
		if (!player.isAlive()) return;
		Data data = Data.get(player.level().getServer());
		int count = data.admissionRefunds.getOrDefault(player.getUUID(), 0);
		if (count <= 0) return;
		data.admissionRefunds.remove(player.getUUID());
		data.setDirty();
		// Splits the count into full stacks: 130 becomes 64, 64 and 2. Anything the inventory
		// rejects is dropped at the player.
		for (int left = count; left > 0; left -= Math.min(64, left)) {
			ItemStack stack = new ItemStack(CrystalItems.EXTREME_UNBOUND_CRYSTAL, Math.min(64, left));
			if (!player.getInventory().add(stack)) player.drop(stack, false, Prediction.SERVER_ONLY);
		}
		ChallengeService.message(player, "Your unused Midnight Ascent crystal was returned because Gravity is no longer equipped.");
	}

	/**
	 * Launch entry point after an inversion. A missing PERSONAL_INVERSIONS entry defaults to
	 * Long.MIN_VALUE, which is always before the current time, so no launch happens without a
	 * recent markInversion.
	 */
	public static boolean tryBegin(ServerPlayer p) {
		if (active(p) || !p.isAlive() || p.isSpectator() || p.isPassenger() || p.isFallFlying() || p.getAbilities().flying
				|| p.level().dimension() != Level.OVERWORLD || sourceSlot(p) < 0 || GravityPhysics.direction(p) != Direction.UP
				|| !CrystalGameRules.allowExtremeTrials(p.level()) || GravityInfluence.direction(p) != null
				|| PERSONAL_INVERSIONS.getOrDefault(p.getUUID(), Long.MIN_VALUE) < p.level().getGameTime()) return false;
		ChallengeData.Site site = entrySite(p);
		return site != null && begin(p, site);
	}

	/**
	 * Finds the TEMPO site whose launch column contains the player, preferring recorded sites.
	 */
	private static ChallengeData.Site entrySite(ServerPlayer p) {
		MinecraftServer server = p.level().getServer();
		ChallengeData data = ChallengeData.get(server);
		ChallengeData.Site site = data.sites.values().stream()
				.filter(s -> s.kind == ChallengeKind.TEMPO && inLaunchColumn(p, s.origin)).findFirst().orElse(null);
		// Fall back to generated structure pieces when the site is not yet recorded.
		if (site == null && p.level().hasChunkAt(p.blockPosition())) {
			// Searches structure starts in the player's chunk. If several pieces match, the last
			// one examined decides the site.
			for (StructureStart start : p.level().structureManager().startsForStructure(p.chunkPosition().x(), p.chunkPosition().z(), s -> s instanceof ChallengeStructure))
				for (StructurePiece piece : start.getPieces())
					if (piece instanceof ChallengeStructure.Piece built && built.kind == ChallengeKind.TEMPO && inLaunchColumn(p, built.origin))
						site = data.site(ChallengeKind.TEMPO, built.origin);
		}
		return site;
	}

	/**
	 * Starts a run. It repeats every admission condition because callers may reach it directly,
	 * and any failure returns false without changing state.
	 */
	public static boolean begin(ServerPlayer p, ChallengeData.Site site) {
		MinecraftServer server = p.level().getServer();
		if (site.kind != ChallengeKind.TEMPO || site.active || active(p)
				|| sourceSlot(p) < 0 || !p.isAlive() || p.isSpectator() || p.isPassenger() || p.isFallFlying()
				|| p.getAbilities().flying || !inLaunchColumn(p, site.origin) || GravityPhysics.direction(p) != Direction.UP
				|| GravityInfluence.direction(p) != null
				|| PERSONAL_INVERSIONS.getOrDefault(p.getUUID(), Long.MIN_VALUE) < p.level().getGameTime()
				|| !newMoon(p.level(), p.position()) || !moonAttemptAvailable(p.level())
				|| !ChallengeService.trialsAllowed(p) || !EvolutionEntry.ready(p, site)
				|| !ChallengeRelics.isCanonical(server, site) || !ChallengeRelics.available(server, ChallengeKind.TEMPO)
				|| site.readyAt > server.overworld().getGameTime()) return false;
		Data returns = Data.get(server);
		if (returns.departures.containsKey(p.getUUID())) return false;
		Session session;
		try {
			// Built before any mutation, so a failure here only logs and messages the player.
			session = new Session(p, site, site.run + 1L);
		} catch (RuntimeException exception) {
			Crystalbound.LOGGER.error("Tempo course could not initialize at {}", site.key(), exception);
			ChallengeService.message(p, "The ascent could not initialize. Your crystal is still in the seal; crouch-use it to retrieve it.");
			return false;
		}
		// Previous values saved so the catch block can restore them.
		long previousAttemptDay = returns.lastAttemptDay;
		int previousRun = site.run;
		try {
			site.start(List.of(p.getUUID())); site.evolver = p.getUUID();
			// Consumes the server-wide attempt for today.
			returns.lastAttemptDay = Math.floorDiv(p.level().getDefaultClockTime(), 24_000L);
			// The return point is the spot above the seal, not the player's current position, with
			// the player's current facing.
			returns.departures.put(p.getUUID(), new Departure(p.level().dimension().identifier().toString(), site.origin.getX() + 0.5, site.origin.getY() + 1.0, site.origin.getZ() + 0.5, p.getYRot(), p.getXRot(), site.key()));
			// Flight is cancelled so the ascent is driven only by gravity.
			returns.setDirty(); recordDiscovery(site, p); AetherFlight.stop(p); p.getAbilities().flying = false; p.onUpdateAbilities(); PowerNetwork.sync(p);
			SESSIONS.put(p.getUUID(), session); send(p, session); TrialPedestal.sync(p.level(), site);
			// The inversion mark is consumed so the same window cannot start a second run.
			PERSONAL_INVERSIONS.remove(p.getUUID());
			ChallengeService.message(p, "Midnight Ascent: stay under the opening as you rise to Y1000.");
			return true;
		} catch (RuntimeException exception) {
			// Roll back every change made by the launch attempt.
			Crystalbound.LOGGER.error("Tempo launch could not initialize at {}", site.key(), exception);
			// Restores the saved attempt day and run number, clears the site's run fields, returns
			// gravity to down, and clears the client payload so no partial run remains.
			SESSIONS.remove(p.getUUID());
			returns.departures.remove(p.getUUID());
			returns.lastAttemptDay = previousAttemptDay;
			returns.setDirty();
			site.waiting = false;
			site.active = false;
			site.stage = -1;
			site.run = previousRun;
			site.participants.clear();
			site.evolver = null;
			ChallengeData.get(server).setDirty();
			GravityPhysics.change(p, Direction.DOWN);
			p.setDeltaMovement(Vec3.ZERO);
			p.resetFallDistance();
			PowerNetwork.sync(p);
			PowerNetwork.syncGravity(p);
			TempoTrialPayload.clear(p);
			ChallengeService.message(p, "The ascent could not start. Your crystal is still in the seal; crouch-use it to retrieve it.");
			return false;
		}
	}

	private static void recordDiscovery(ChallengeData.Site site, ServerPlayer p) { ChallengeData data = ChallengeData.get(p.level().getServer()); data.discover(p.getUUID(), site); data.setDirty(); }

	public static TempoTrialPayload.Snapshot snapshot(ServerPlayer p) {
		Session s = session(p);
		return s == null ? null : snapshot(p, s);
	}

	/**
	 * The lane value is -1 once every gate has been cleared.
	 */
	private static TempoTrialPayload.Snapshot snapshot(ServerPlayer p, Session s) {
		return new TempoTrialPayload.Snapshot(Level.OVERWORLD.identifier().toString(), s.site.origin, s.phase, s.ticks, s.checkpoint,
				s.strikes, s.checkpoint < TempoCourse.GATES ? TempoCourse.lane(s.checkpoint, s.run) : -1, s.run);
	}

	private static void send(ServerPlayer p, Session s) { TempoTrialPayload.send(p, snapshot(p, s)); }

	/**
	 * Extra collision boxes for course obstacles. On the client they come from the clientSolids
	 * hook for the owner. On the server only a session owner outside the ascent, in the same
	 * level, collides. Only boxes that intersect the query are returned.
	 */
	public static List<VoxelShape> colliders(Level level, Entity mover, AABB query) {
		List<AABB> solids;
		if (level.isClientSide()) {
			if (mover == null || !clientOwner.test(mover)) return List.of();
			solids = clientSolids.apply(level);
		} else {
			if (!(mover instanceof ServerPlayer p)) return List.of();
			Session s = session(p);
			if (s == null || s.phase == ASCENT || p.level() != level) return List.of();
			solids = s.geometry.solids();
		}
		ArrayList<VoxelShape> result = new ArrayList<>();
		for (AABB solid : solids) if (solid.intersects(query)) result.add(Shapes.create(solid));
		return result;
	}

	/**
	 * Client hooks. They are public and reassignable; until reassigned they report no solids, no
	 * ownership and zero speed.
	 */
	public static Function<Level, List<AABB>> clientSolids = level -> List.of();
	public static Predicate<Entity> clientOwner = entity -> false;
	public static ToDoubleFunction<Entity> clientSpeed = entity -> 0.0;

	/**
	 * Per-tick driver. It runs site upkeep, delivers refunds every 20 ticks, prunes expired
	 * protection and inversion windows, then advances each session.
	 */
	public static void tick(MinecraftServer server) {
		EvolutionEntry.tick(server);
		for (ChallengeData.Site site : ChallengeData.get(server).sites.values()) if (site.kind == ChallengeKind.TEMPO) {
			// Reservations are reconciled every 20 ticks per TEMPO site; offering repair runs
			// every tick, but only while the site's chunk is loaded.
			if (server.getTickCount() % 20 == 0) reconcileReservation(server, site);
			if (server.getLevel(site.kind.dimension()) instanceof ServerLevel level && level.hasChunkAt(site.origin)) TrialOfferings.repair(level, site);
		}
		if (server.getTickCount() % 20 == 0) for (ServerPlayer player : server.getPlayerList().getPlayers()) deliverAdmissionRefunds(player);
		SAFE_UNTIL.entrySet().removeIf(row -> row.getValue() <= server.overworld().getGameTime());
		PERSONAL_INVERSIONS.entrySet().removeIf(row -> row.getValue() < server.overworld().getGameTime());
		// Iterates over a copy because abort, failSession and returnHome remove entries from
		// SESSIONS during the loop.
		for (Session s : new ArrayList<>(SESSIONS.values())) {
			ServerPlayer p = server.getPlayerList().getPlayer(s.owner);
			// An offline owner cannot be teleported, so only the session and site are reset; the
			// JOIN hook later returns them using the saved departure.
			if (p == null) { failSession(server, s, "Your Midnight Ascent reset while you were away."); continue; }
			// Holding sessions retry returnHome every 20 ticks and otherwise pin the player to the
			// platform. A dead holder is dropped, and AFTER_RESPAWN retries the return.
			if (s.returning) {
				if (!p.isAlive()) {
					SESSIONS.remove(s.owner);
					TempoTrialPayload.clear(p);
				}
				else {
					if (server.getTickCount() % 20 == 0 && returnHome(p)) continue;
					position(p, TempoCourse.start(s.site.origin));
					p.setDeltaMovement(Vec3.ZERO);
					p.resetFallDistance();
				}
				continue;
			}
			// Any loss of eligibility aborts the run. This includes death, spectating, leaving the
			// overworld, elimination, losing or lending Gravity, suppression, and the site being
			// inactive or on a different run number.
			if (!p.isAlive() || p.isSpectator() || p.level().dimension() != Level.OVERWORLD || s.site.eliminated.contains(s.owner)
					|| !PowerService.state(p).owns(Power.GRAVITY) || PowerService.state(p).borrowedSlot() >= 0
					|| PowerService.state(p).suppressed() || !s.site.active || s.site.run != s.run) { abort(p, "The Midnight Ascent reset. Your Gravity Crystal was preserved."); continue; }
			s.ticks++;
			// Mirrors the run clock onto the site.
			s.site.ticks = s.ticks;
			if (s.phase == ASCENT) {
				Vec3 c = p.getBoundingBox().getCenter();
				double dx = c.x - s.site.origin.getX() - 0.5, dz = c.z - s.site.origin.getZ() - 0.5;
				// 36 is a 6-block radius squared; an offset of dx = 4, dz = 5 gives 41 and aborts.
				if (s.ticks >= ASCENT_LIMIT || GravityPhysics.direction(p) != Direction.UP || dx * dx + dz * dz > 36.0) { abort(p, "You left the ascent. Gravity remains yours."); continue; }
				p.resetFallDistance();
				// Arrival is tested on the bounding-box centre reaching 999.5.
				if (c.y >= 999.5) arrive(p, s);
			} else if (s.phase == COUNTDOWN_PHASE) {
				// The player is pinned to the start platform throughout the countdown.
				position(p, TempoCourse.start(s.site.origin)); p.setDeltaMovement(Vec3.ZERO); p.resetFallDistance();
				if (s.ticks >= COUNTDOWN) {
					s.phase = COURSE; s.ticks = 0; s.previous = p.position();
					setSpeed(p, true); sound(p, SoundEvents.NOTE_BLOCK_BELL.value(), 0.65f, 1.50f);
					ChallengeService.message(p, "GO! Steer into the marked lane. Jump amber bars; crouch under violet bars. Three misses end the run.");
					send(p, s);
				}
			} else tickCourse(p, s);
			// tickCourse may have removed or replaced the session, so forward velocity is applied
			// only if this same session is still running the course.
			if (SESSIONS.get(s.owner) == s && s.phase == COURSE && !s.returning) {
				Vec3 motion = p.getDeltaMovement();
				p.setDeltaMovement(motion.x, motion.y, TempoCourse.autoRunVelocity(s.ticks));
			}
			// Every fifth tick the HUD snapshot is re-sent.
			if (SESSIONS.get(s.owner) == s && server.getTickCount() % 5 == 0) send(p, s);
		}
	}

	/**
	 * Ends the ascent. Gravity returns to down, the trial loadout is applied, and the player is
	 * placed facing yaw 0 on the start platform for the countdown.
	 */
	private static void arrive(ServerPlayer p, Session s) {
		GravityInfluence.clear(p, false); GravityPhysics.change(p, Direction.DOWN); PowerService.state(p).trialLoadout();
		PowerService.applyAttributes(p); p.refreshDimensions(); s.phase = COUNTDOWN_PHASE; s.ticks = 0;
		position(p, TempoCourse.start(s.site.origin)); p.setYRot(0); p.setXRot(0); p.setDeltaMovement(Vec3.ZERO); p.resetFallDistance();
		PowerNetwork.sync(p); PowerNetwork.syncGravity(p); send(p, s); sound(p, SoundEvents.AMETHYST_BLOCK_CHIME, 0.55f, 1.10f);
		ChallengeService.message(p, "2,000 blocks, 62 gates. Auto-run begins in five seconds.");
	}

	/**
	 * Checks run in order: finish, time limit, course bounds, continuity, then gates. Each failing
	 * check returns early without updating previous.
	 */
	private static void tickCourse(ServerPlayer p, Session s) {
		Vec3 now = p.position(); var bounds = s.geometry.bounds();
		// The finish counts only after every gate, past the finish Z, inside the course width, at
		// or above 998.5, and on foot.
		if (s.checkpoint >= TempoCourse.GATES && now.z >= TempoCourse.finishZ(s.site.origin) && now.x >= bounds.minX && now.x <= bounds.maxX
				&& now.y >= 998.5 && now.y <= bounds.maxY && !p.isPassenger() && !p.isFallFlying()
				&& !p.getAbilities().flying) { complete(p, s); return; }
		if (s.ticks >= LIMIT) { abort(p, "Time expired. Gravity remains yours; try another Midnight Ascent."); return; }
		if (!s.geometry.bounds().contains(p.getBoundingBox().getCenter()) || p.getY() < 998.5 || p.isPassenger() || p.isFallFlying() || p.getAbilities().flying) { abort(p, "You left the course. Gravity remains yours."); return; }
		// A jump of more than 16 blocks (256 is 16 squared) in one tick counts as a mistake.
		if (now.distanceToSqr(s.previous) > 256.0) { mistake(p, s, "The course requires a continuous run."); return; }
		if (s.grace > 0) s.grace--;
		if (s.checkpoint < TempoCourse.GATES) {
			TempoCourse.Gate gate = s.geometry.gates().get(s.checkpoint); double line = gate.opening().minZ + 0.3;
			AABB body = p.getBoundingBox();
			// The whole body must sit within the opening's X span, with 0.025 of tolerance on each
			// side.
			boolean centered = body.minX >= gate.opening().minX - 0.025 && body.maxX <= gate.opening().maxX + 0.025;
			// A jump gate blocks while the body's bottom is below 1000.725; a crouch gate blocks
			// unless the player is crouching with its top at or below 1001.625.
			boolean blockedJump = gate.jump() && body.minY < 1000.725;
			boolean crouched = p.getPose() == Pose.CROUCHING && body.maxY <= 1001.625;
			boolean blockedCrouch = gate.crouch() && !crouched;
			// Overlapping the gate's Z slab while off-centre, too low or not crouched counts as an
			// obstacle hit.
			if (body.maxZ >= gate.opening().minZ - 0.035 && body.minZ < gate.opening().maxZ && (!centered || blockedJump || blockedCrouch)) {
				mistake(p, s, "Obstacle hit — follow the marked lane, jump amber bars and crouch under violet bars."); return;
			}
			// Both the previous and current positions are already past the line, so the gate was
			// skipped without being registered.
			if (now.z >= line + .65 && s.previous.z >= line + .65) { mistake(p, s, "Gate not registered — retry this opening."); return; }
			// Crossing the gate line this tick registers the gate.
			if (now.z >= line + .65 && s.previous.z < line + .65) {
				// The jump requirement at the line is checked with the feet at or above 1000.6.
				boolean jump = !gate.jump() || now.y >= 1000.6;
				if (!centered || !jump || blockedCrouch) { mistake(p, s, "Missed opening — follow the marked lane, jump amber bars and crouch under violet bars."); return; }
				s.checkpoint++; s.site.puzzle = s.checkpoint; send(p, s); sound(p, SoundEvents.ARROW_HIT_PLAYER, 0.5f, 1.20f);
			}
		}
		// Checked again so that clearing the last gate this tick can finish the run at once.
		if (s.checkpoint >= TempoCourse.GATES && now.z >= TempoCourse.finishZ(s.site.origin)) { complete(p, s); return; }
		s.previous = now;
	}

	/**
	 * During grace only previous is refreshed. Otherwise a strike is added and 20 grace ticks
	 * begin. The third strike aborts; earlier strikes teleport the player to the start of the
	 * current checkpoint.
	 */
	private static void mistake(ServerPlayer p, Session s, String reason) {
		if (s.grace > 0) { s.previous = p.position(); return; }
		s.strikes++; s.grace = 20;
		if (s.strikes >= MAX_STRIKES) { abort(p, "Three missed gates. Your Gravity Crystal was preserved."); return; }
		position(p, TempoCourse.checkpointStart(s.site.origin, s.checkpoint, s.run)); p.setDeltaMovement(Vec3.ZERO); s.previous = p.position();
		ChallengeService.message(p, reason + " (" + s.strikes + "/" + MAX_STRIKES + " mistakes)");
		send(p, s);
	}

	/**
	 * The trial state is cleared and the speed removed before evolving. If the evolution claim
	 * fails, the run aborts instead of completing.
	 */
	private static void complete(ServerPlayer p, Session s) {
		PowerService.state(p).clearTrial(); setSpeed(p, false);
		if (!ChallengeRelics.evolve(p, s.site, Power.GRAVITY, Power.TEMPO)) {
			abort(p, "Unique Tempo ownership could not be claimed. Gravity remains yours.");
			return;
		}
		s.site.finish(p.level().getServer().overworld().getGameTime());
		s.site.pending = 0;
		TrialPedestal.celebrateEvolution(p.level(), s.site);
		// The session is removed before returnHome so the return does not treat the player as
		// still racing.
		SESSIONS.remove(p.getUUID());
		returnHome(p); PowerService.applyAttributes(p); p.refreshDimensions();
		// Bonus loot that does not fit in the inventory is dropped at the player.
		for (ItemStack loot : ChallengeRelics.bonus(p.getRandom())) if (!p.getInventory().add(loot)) p.drop(loot, false, Prediction.SERVER_ONLY);
		ChallengeData.get(p.level().getServer()).setDirty(); PowerNetwork.sync(p); PowerNetwork.syncGravity(p); ChallengeNetwork.sync(p);
		sound(p, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 0.65f, 1.20f);
		ChallengeService.message(p, "Gravity evolved into Tempo! The Inversion Spire has reopened.");
	}

	/**
	 * Tears down the caller's session if one exists. The site is reset only when this session owns
	 * its run and it has not completed. A living player is sent home; a dead one only has the
	 * client cleared, and the respawn hook handles the return.
	 */
	public static void abort(ServerPlayer p, String reason) {
		Session s = SESSIONS.remove(p.getUUID());
		if (s != null) { if (ownsRun(s) && !s.site.completed) resetSite(p.level().getServer(), s.site); setSpeed(p, false); PowerService.state(p).clearTrial(); PowerData.get(p.level().getServer()).setDirty(); }
		if (p.isAlive()) returnHome(p); else { TempoTrialPayload.clear(p); PowerNetwork.sync(p); }
		ChallengeService.message(p, reason);
	}

	/**
	 * True when the site is still on this session's run number and either no evolver is set or the
	 * evolver is this owner.
	 */
	private static boolean ownsRun(Session s) { return s.site.run == s.run && (s.site.evolver == null || s.owner.equals(s.site.evolver)); }
	/**
	 * Used when the owner is offline. The departure stays in Data for the JOIN hook.
	 */
	private static void failSession(MinecraftServer server, Session s, String reason) {
		SESSIONS.remove(s.owner);
		if (ownsRun(s) && !s.site.completed) resetSite(server, s.site);
		PowerData.get(server).player(s.owner).clearTrial(); PowerData.get(server).setDirty();
	}
	/**
	 * An active site consumes its offering attempt before reset. readyAt is pushed 100 ticks
	 * ahead, so reserve and begin refuse the site until that time passes.
	 */
	private static void resetSite(MinecraftServer server, ChallengeData.Site site) {
		if (site.active) TrialOfferings.consumeAttempt(site);
		site.active = false; site.waiting = false; site.stage = -1; site.puzzle = 0; site.ticks = 0; site.participants.clear(); site.eliminated.clear(); site.evolver = null; site.readyAt = server.overworld().getGameTime() + 100L;
		ChallengeData.get(server).setDirty(); ServerLevel level = server.getLevel(site.kind.dimension()); if (level != null) TrialPedestal.sync(level, site);
	}

	/**
	 * Returns the player to their saved departure and returns false if none is saved. On success
	 * it removes the session and departure, grants 100 ticks of fall protection, and resets the
	 * site if the player was its active evolver.
	 */
	public static boolean returnHome(ServerPlayer p) {
		MinecraftServer server = p.level().getServer(); Data data = Data.get(server); Departure d = data.departures.get(p.getUUID()); if (d == null) return false;
		PowerService.state(p).clearTrial(); PowerData.get(server).setDirty(); setSpeed(p, false); GravityInfluence.clear(p, false); GravityPhysics.change(p, Direction.DOWN);
		// An unknown dimension falls back to the overworld.
		ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(d.dimension))); if (level == null) level = server.overworld();
		// Loads the destination chunk before collision tests.
		level.getChunk(BlockPos.containing(d.x, d.y, d.z));
		Vec3 feet = new Vec3(d.x, d.y, d.z); boolean found = false;
		// Look for a clear spot near the departure point, rising up to six blocks.
		search: for (int dy = 0; dy <= 6; dy++) for (int dx : new int[]{0, 1, -1, 2, -2}) for (int dz : new int[]{0, 1, -1, 2, -2}) {
			Vec3 at = feet.add(dx, dy, dz);
			var box = RotationUtil.makeBoxFromDimensions(p.getDimensions(p.getPose()), Direction.DOWN, at);
			if (level.getWorldBorder().isWithinBounds(box) && level.noCollision(p, box.deflate(1.0E-6))) {
				feet = at; found = true; break search;
			}
		}
		// When no spot is clear or the teleport fails, the player is parked on the platform and
		// the departure is kept for a later retry.
		if (!found) { holdForReturn(p, d, level); return false; }
		Vec3 arrival = feet; ServerLevel destination = level;
		ServerPlayer[] moved = {null};
		// The teleport runs inside authoritativePosition, and its result is captured through the
		// array so a null result can be detected.
		ChallengeLocks.authoritativePosition(() -> moved[0] = p.teleport(new TeleportTransition(destination, arrival, Vec3.ZERO, d.yaw, d.pitch, TeleportTransition.DO_NOTHING)));
		if (moved[0] == null) { holdForReturn(p, d, level); return false; }
		p.setDeltaMovement(Vec3.ZERO);
		p.resetFallDistance();
		p.setNoGravity(false);
		p.syncVelocity = true;
		SESSIONS.remove(p.getUUID());
		SAFE_UNTIL.put(p.getUUID(), level.getGameTime() + 100L);
		data.departures.remove(p.getUUID()); data.setDirty();
		ChallengeData.Site site = ChallengeData.get(server).sites.get(d.site);
		if (site != null && site.active && p.getUUID().equals(site.evolver)) resetSite(server, site);
		TempoTrialPayload.clear(p);
		PowerNetwork.sync(p);
		PowerNetwork.syncGravity(p);
		return true;
	}

	/**
	 * Keeps a returning session alive so tick pins the player to the platform and retries every 20
	 * ticks. When the site record is gone, a placeholder site is built one block below the
	 * departure. The notice is sent only when holding first begins.
	 */
	private static void holdForReturn(ServerPlayer p, Departure d, ServerLevel destination) {
		ChallengeData.Site trial = ChallengeData.get(p.level().getServer()).sites.get(d.site);
		if (trial == null) trial = new ChallengeData.Site(ChallengeKind.TEMPO, BlockPos.containing(d.x, d.y - 1.0, d.z));
		Session held = session(p); boolean announce = held == null || !held.returning;
		if (held == null) { held = new Session(p, trial); SESSIONS.put(p.getUUID(), held); }
		held.returning = true; held.phase = COUNTDOWN_PHASE; held.ticks = 0; setSpeed(p, false);
		Vec3 platform = TempoCourse.start(held.site.origin);
		// Changing level needs a full teleport; within the same level a plain reposition is used.
		if (p.level() != destination) ChallengeLocks.authoritativePosition(() -> p.teleport(
				new TeleportTransition(destination, platform, Vec3.ZERO, 0.0f, 0.0f, TeleportTransition.DO_NOTHING)));
		else position(p, platform);
		p.setDeltaMovement(Vec3.ZERO); p.resetFallDistance(); p.setNoGravity(false); send(p, held);
		if (announce) ChallengeService.message(p, "Your departure is obstructed. You are safely held on the private platform while it checks for a clear return.");
	}

	/**
	 * All in-run moves go through authoritativePosition and reset fall distance.
	 */
	private static void position(ServerPlayer p, Vec3 at) { ChallengeLocks.authoritativePosition(() -> p.teleportTo(at.x, at.y, at.z)); p.resetFallDistance(); p.syncVelocity = true; }
	private static void setSpeed(ServerPlayer p, boolean enabled) {
		AttributeInstance attribute = p.getAttribute(Attributes.MOVEMENT_SPEED); if (attribute == null) return;
		// ADD_MULTIPLIED_TOTAL with 0.80 multiplies the final speed by 1.8; a base of 0.1 becomes
		// 0.18.
		attribute.removeModifier(SPEED); if (enabled) attribute.addTransientModifier(new AttributeModifier(SPEED, 0.80, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
	}
	private static void sound(ServerPlayer p, SoundEvent sound, float volume, float pitch) {
		// The sound packet goes only to this player, at their position.
		p.connection.send(new ClientboundSoundPacket(Holder.direct(sound), SoundSource.PLAYERS, p.getX(), p.getY(), p.getZ(), volume, pitch, p.getRandom().nextLong()));
	}

	/**
	 * Wires the trial into the server lifecycle; nothing here runs until this is called.
	 */
	public static void register() {
		TempoTrialPayload.register(); ServerTickEvents.END_SERVER_TICK.register(TempoTrial::tick);
		// A player who joins with a saved departure is sent home; the call returns false when none
		// exists.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> returnHome(handler.player));
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> { if (active(handler.player)) abort(handler.player, "The Midnight Ascent reset on disconnect."); });
		ServerPlayerEvents.AFTER_RESPAWN.register((old, fresh, alive) -> returnHome(fresh));
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> { if (entity instanceof ServerPlayer p && active(p)) abort(p, "The Midnight Ascent reset after death."); });
		// Returning false cancels the damage, so only fall damage to a player in a run or inside
		// the protection window is blocked.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !(entity instanceof ServerPlayer p && protectedTravel(p) && source.is(DamageTypeTags.IS_FALL)));
		// Sessions do not survive a restart, so sites still marked active are reset on start.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> { for (ChallengeData.Site site : ChallengeData.get(server).sites.values()) if (site.kind == ChallengeKind.TEMPO && site.active) resetSite(server, site); });
		// Active runs are aborted while players are still online, and then all in-memory maps are
		// cleared.
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> { for (ServerPlayer p : new ArrayList<>(server.getPlayerList().getPlayers())) if (active(p)) abort(p, "The Midnight Ascent reset on shutdown."); SESSIONS.clear(); SAFE_UNTIL.clear(); PERSONAL_INVERSIONS.clear(); });
	}

	/**
	 * Emits the seal chamber around origin o. It is an 11×11 shell from y -2 to 6: solid floor at
	 * y ≤ 0, a roof at y 6, brick outer walls and an air interior. Later writes to the same
	 * position override earlier ones.
	 */
	public static void build(BlockPos o, BiConsumer<BlockPos, BlockState> out) {
		for (int x = -5; x <= 5; x++) for (int z = -5; z <= 5; z++) for (int y = -2; y <= 6; y++) {
			boolean outer = Math.abs(x) == 5 || Math.abs(z) == 5;
			Block block = y <= 0 ? Blocks.DEEPSLATE_TILES : y == 6 ? Blocks.POLISHED_DEEPSLATE : outer ? Blocks.DEEPSLATE_BRICKS : Blocks.AIR;
			// A doorway 3 wide and 3 tall in the -Z wall.
			if (y >= 1 && y <= 3 && z == -5 && Math.abs(x) <= 1) block = Blocks.AIR;
			// Tinted windows on each wall, 3 blocks from the corners at y 2 to 4.
			if (y >= 2 && y <= 4 && outer && ((Math.abs(x) == 5 && Math.abs(z) == 3) || (Math.abs(z) == 5 && Math.abs(x) == 3))) block = Blocks.TINTED_GLASS;
			// A 3×3 roof opening over the origin leaves the launch column clear for the ascent.
			if (y == 6 && Math.abs(x) <= 1 && Math.abs(z) <= 1) block = Blocks.AIR;
			out.accept(o.offset(x, y, z), block.defaultBlockState());
		}
		// The anchor replaces the floor block at the origin.
		out.accept(o, ChallengeBlocks.ANCHORS.get(ChallengeKind.TEMPO).defaultBlockState());
		// At each inner corner, a lantern sits under a four-block pillar.
		for (int x : new int[]{-4, 4}) for (int z : new int[]{-4, 4}) {
			out.accept(o.offset(x, 1, z), Blocks.SEA_LANTERN.defaultBlockState());
			for (int y = 2; y <= 5; y++) out.accept(o.offset(x, y, z), Blocks.PURPUR_PILLAR.defaultBlockState());
		}
		// A ring at radius 2 on floor level around the anchor.
		for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) if (Math.abs(x) == 2 || Math.abs(z) == 2) out.accept(o.offset(x, 0, z), Blocks.PURPUR_BLOCK.defaultBlockState());
		TrialOfferings.build(ChallengeKind.TEMPO, o, out);
	}

	/**
	 * Static-only holder; not meant to be instantiated.
	 */
	private TempoTrial() {}
}
