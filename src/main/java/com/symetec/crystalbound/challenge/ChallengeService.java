/*
 * Runs the server side of the extreme trial sites: Fabric callbacks route block use, core strikes,
 * damage, deaths and entity loads into per-site state kept in ChallengeData, and an end-of-tick
 * handler advances every loaded, active site. A site moves from start (admission checks, offering
 * deposit, capture of the entrant group) through a kind-specific tick routine to either complete
 * or fail, and both of those call cleanup to discard the site's tagged mobs, boss and projectiles.
 * Entities with a "cbtrial:" tag belong to a site through its mob tag and its UUID sets; tagged
 * entities that no active site tracks are frozen when they load and resolved at the start of the
 * next server tick. LAST_ATTACK and PENDING_STALE are static maps shared by all sites and emptied
 * when the server stops.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.CrystalGameRules;
import com.symetec.crystalbound.Crystalbound;
import com.symetec.crystalbound.block.ShadowBlocks;
import com.symetec.crystalbound.item.CrystalItems;
import com.symetec.crystalbound.power.CrystalDiscovery;
import com.symetec.crystalbound.power.MiniatureKnockback;
import com.symetec.crystalbound.power.TimeStop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ChallengeService {
    /**
     * Ticks between periodic reactor blasts, 15 seconds at 20 ticks per second; tickReactor warns
     * at tick 260 of each 300-tick cycle and blasts at its end.
     */
    public static final int REACTOR_BLAST_INTERVAL = 300;
    /**
     * Ticks after the fourth core is vented before the final 18-damage blast (600 / 20 = the 30
     * seconds quoted to players); completion follows at tick 640.
     */
    public static final int REACTOR_FINAL_DELAY = 600;
    /**
     * Mobs per reactor wave; wave makes every index divisible by 3 a skeleton, so a wave of 6 has
     * skeletons at 0 and 3 and four husks.
     */
    public static final int REACTOR_WAVE_SIZE = 6;
    /**
     * Damage of each periodic reactor blast, dealt only to participants in the open within 26
     * blocks of the core.
     */
    public static final float REACTOR_BLAST_DAMAGE = 10.0F;
    /**
     * Game time of each player's last accepted core strike; strikeCore rejects a strike less than
     * 10 ticks after it, and the map is emptied when the server stops.
     */
    private static final Map<UUID, Long> LAST_ATTACK = new HashMap<>();

    /**
     * Pre-freeze state of a stale entity, kept so discardStaleEntities can restore AI, gravity and
     * velocity if the entity turns out to belong to an active trial.
     */
    private record PendingStale(boolean noAi, boolean noGravity, Vec3 movement) {}

    // Trial-tagged entities loaded without a matching trial; frozen until the next server tick restores or discards them.
    private static final Map<Entity, PendingStale> PENDING_STALE = new IdentityHashMap<>();

    /**
     * Must run once during mod initialisation: it registers each trial subsystem, then the
     * callbacks below, the end-of-tick handler and the shutdown reset.
     */
    public static void register() {
        ChallengeRelics.register();
        ShadowTendril.register();
        ChallengeBlocks.register();
        ChallengeStructure.register();
        ChallengeNetwork.register();
        ChronalChart.register();
        ShadowRifts.register();
        ContainmentKey.register();
        ChallengeLocks.register();
        TrialChains.register();
        VaultTrial.register();
        // Returning false from BEFORE cancels the break, so any block ChallengeProtection reports
        // as protected cannot be broken.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, block) ->
                !ChallengeProtection.contains(level, pos));
        // Checks run in a fixed order: trial control blocks, then portal use, then refused
        // placement in protected space, then portal frame items; the first match decides the
        // result.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            BlockState state = level.getBlockState(hit.getBlockPos());
            // A control block always answers SUCCESS on both sides so the vanilla interaction does
            // not continue, but only a server-side main-hand use calls interact, which stops the
            // same click acting twice.
            if (state.getBlock() instanceof ChallengeBlocks.Control control) {
                if (player instanceof ServerPlayer serverPlayer && hand == InteractionHand.MAIN_HAND) {
                    // Passes OFF_HAND when the main hand lacks an Extreme Unbound Crystal and the
                    // off hand has one, so a deposit can take the crystal from the off hand; in
                    // every other case the main hand is passed.
                    interact(serverPlayer, control, hit.getBlockPos(), state.getValue(ChallengeBlocks.INDEX),
                            !serverPlayer.getMainHandItem().is(CrystalItems.EXTREME_UNBOUND_CRYSTAL)
                                    && serverPlayer.getOffhandItem().is(CrystalItems.EXTREME_UNBOUND_CRYSTAL)
                                    ? InteractionHand.OFF_HAND : hand);
                }
                return InteractionResult.SUCCESS;
            }
            if (player instanceof ServerPlayer serverPlayer && ChallengePortals.use(serverPlayer, hit.getBlockPos(), hand)) {
                return InteractionResult.SUCCESS;
            }
            Item item = player.getItemInHand(hand).getItem();
            // Block items, bone meal, flint and steel and fire charges are refused when either the
            // clicked block or the block on the clicked face is protected; restoreInventory is
            // called before the FAIL result.
            if ((item instanceof BlockItem || item instanceof BoneMealItem || item instanceof FlintAndSteelItem
                    || item instanceof FireChargeItem)
                    && (ChallengeProtection.contains(level, hit.getBlockPos())
                    || ChallengeProtection.contains(level, hit.getBlockPos().relative(hit.getDirection())))) {
                ChallengeProtection.restoreInventory(player);
                return InteractionResult.FAIL;
            }
            if (ChallengePortals.frameItemUse(player, hit.getBlockPos(), hand)) return InteractionResult.SUCCESS;
            return InteractionResult.PASS;
        });
        // Attacks are mapped to a reactor core first; attacking any other trial control is
        // cancelled so it cannot be mined, and all other blocks pass through.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            BlockPos core = reactorCoreAt(level, pos);
            if (core == null) {
                BlockState state = level.getBlockState(pos);
                if (state.getBlock() instanceof ChallengeBlocks.Control) return InteractionResult.FAIL;
                return InteractionResult.PASS;
            }
            if (player.isSpectator() || !player.isAlive()) return InteractionResult.FAIL;
            // The client gets SUCCESS while the server applies the strike and answers FAIL, which
            // cancels the normal block attack so the core stays in place.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            if (player instanceof ServerPlayer serverPlayer) strikeCore(serverPlayer, core,
                    level.getBlockState(core).getValue(ChallengeBlocks.INDEX));
            return InteractionResult.FAIL;
        });
        // Damage filter, checked in order: frozen attackers, guardians hitting each other,
        // untagged victims, then trial bosses, whose damage depends on the site's state.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Entities frozen in PENDING_STALE deal no damage, whether they hit directly or
            // through a projectile they own.
            if (pendingStaleEntity(source.getEntity()) || pendingStaleEntity(source.getDirectEntity())) return false;
            if (friendlyGuardians(source.getEntity(), entity) || friendlyGuardians(source.getDirectEntity(), entity)) return false;
            if (!(entity.level() instanceof ServerLevel level)) return true;
            // Only entities with a "cbtrial:" tag are limited further; every other victim takes
            // damage normally.
            if (entity.entityTags().stream().noneMatch(tag -> tag.startsWith("cbtrial:"))) return true;
            for (ChallengeData.Site site : ChallengeData.get(level.getServer()).sites.values()) {
                // A boss takes damage only while its site is active: always for CLONE and
                // CONSTELLATION, per VaultEncounters.canHurtBoss for USURPER, and for other kinds
                // only when lamps equals 7, meaning all three Court lamp bits (set from indices 4
                // to 6) are lit.
                if (entity.getUUID().equals(site.boss)) return site.active && (site.kind == ChallengeKind.CLONE
                        || site.kind == ChallengeKind.CONSTELLATION || (site.kind == ChallengeKind.USURPER
                                ? VaultEncounters.canHurtBoss(site) : site.lamps == 7));
            }
            return true;
        });
        // For each site, a participant player's death while the site is active marks them
        // eliminated, a tracked mob's death drops its UUID, and the boss's death completes the
        // site.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (!(entity.level() instanceof ServerLevel level)) return;
            ChallengeData data = ChallengeData.get(level.getServer());
            for (ChallengeData.Site site : data.sites.values()) {
                if (entity instanceof ServerPlayer && site.active && site.participants.contains(entity.getUUID())) {
                    site.eliminated.add(entity.getUUID());
                    data.setDirty();
                }
                // remove returns true only when the UUID was tracked, so the data is marked dirty
                // only when it changed.
                if (site.mobs.remove(entity.getUUID())) data.setDirty();
                if (entity.getUUID().equals(site.boss) && site.active) complete(level, site);
            }
        });
        // Projectiles whose owner is a mob or participant of an active site in this dimension, and
        // which load inside that site's bounds, get the site's mob tag so trackedTrialEntity
        // accepts them and cleanup can discard them.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof Projectile projectile && projectile.getOwner() != null) {
                for (ChallengeData.Site site : ChallengeData.get(level.getServer()).sites.values()) {
                    if (site.active && site.kind.dimension().equals(level.dimension())
                            && (site.mobs.contains(projectile.getOwner().getUUID())
                            || site.participants.contains(projectile.getOwner().getUUID()))
                            && bounds(site).contains(entity.getBoundingBox().getCenter())) {
                        entity.addTag(site.mobTag());
                    }
                }
            }
            if (entity.entityTags().stream().noneMatch(tag -> tag.startsWith("cbtrial:"))) return;
            // A tagged entity that no active site tracks is frozen (AI off, gravity off, velocity
            // zero) until the next server tick decides whether to restore or discard it.
            if (trackedTrialEntity(level, entity)) return;
            // The containsKey check keeps the first saved state if the same entity loads again
            // before that tick, so the frozen values are never recorded as its original state.
            if (!PENDING_STALE.containsKey(entity)) {
                PENDING_STALE.put(entity, new PendingStale(entity instanceof Mob mob && mob.isNoAi(),
                        entity.isNoGravity(), entity.getDeltaMovement()));
                if (entity instanceof Mob mob) mob.setNoAi(true);
                entity.setNoGravity(true);
                entity.setDeltaMovement(Vec3.ZERO);
            }
        });
        ServerTickEvents.END_SERVER_TICK.register(ChallengeService::tick);
        // Static maps and subsystem caches are emptied on shutdown so a later server in the same
        // process starts with no entries from this one.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            LAST_ATTACK.clear();
            PENDING_STALE.clear();
            ChallengePortals.clear();
            ChallengeNetwork.clear();
            ShadowRegent.clear();
            ChallengeLocks.clear();
            ShadowRifts.clear();
        });
    }

    /**
     * Used by the damage filter; a null attacker or direct entity never counts as stale.
     */
    public static boolean pendingStaleEntity(Entity entity) {
        return entity != null && PENDING_STALE.containsKey(entity);
    }

    /**
     * True when an active site in this dimension, whose mob tag the entity carries, lists it as a
     * mob, boss, clock hand, tendril or warning, or when it is a projectile owned by one of that
     * site's mobs or participants.
     */
    private static boolean trackedTrialEntity(ServerLevel level, Entity entity) {
        for (ChallengeData.Site site : ChallengeData.get(level.getServer()).sites.values()) {
            if (!site.active || !site.kind.dimension().equals(level.dimension())
                    || !entity.entityTags().contains(site.mobTag())) continue;
            if (site.mobs.contains(entity.getUUID()) || entity.getUUID().equals(site.boss)
                    || entity.getUUID().equals(site.clockHand) || site.tendrils.contains(entity.getUUID())
                    || site.warnings.contains(entity.getUUID())) return true;
            if (entity instanceof Projectile projectile && projectile.getOwner() != null
                    && (site.mobs.contains(projectile.getOwner().getUUID())
                    || site.participants.contains(projectile.getOwner().getUUID()))) return true;
        }
        return false;
    }

    /**
     * Works on a copy of the keys because entries are removed while looping; entities of another
     * server, or not in a server level, stay in the map for that server's own tick.
     */
    private static void discardStaleEntities(MinecraftServer server) {
        for (Entity entity : new ArrayList<>(PENDING_STALE.keySet())) {
            if (!(entity.level() instanceof ServerLevel level) || level.getServer() != server) continue;
            PendingStale prior = PENDING_STALE.remove(entity);
            // The entry is dropped before this check, so an entity that is already removed simply
            // leaves the map.
            if (entity.isRemoved()) continue;
            // An entity that lost its trial tags or is now tracked gets its saved AI, gravity and
            // velocity back; any other tagged entity is discarded.
            if (entity.entityTags().stream().noneMatch(tag -> tag.startsWith("cbtrial:"))
                    || trackedTrialEntity(level, entity)) {
                if (entity instanceof Mob mob) mob.setNoAi(prior.noAi());
                entity.setNoGravity(prior.noGravity());
                entity.setDeltaMovement(prior.movement());
            } else entity.discard();
        }
    }

    /**
     * Area a site's players, projectiles and messages are judged by; for the default case origin
     * (0,64,0), the one-block box inflated by (32,22,33) spans (-32,42,-33) to (33,87,34).
     */
    public static AABB bounds(ChallengeData.Site site) {
        if (site.kind == ChallengeKind.CONSTELLATION) return ConstellationObservatory.bounds(site.origin);
        if (site.kind == ChallengeKind.TEMPO) return TempoTrial.bounds(site.origin);
        if (site.kind == ChallengeKind.CLONE) return CloneTrial.bounds(site);
        if (site.kind == ChallengeKind.GRAVITY) return GravityTrial.bounds(site.origin);
        // Newer vault layouts (vaultVersion 2 or more, or layoutVersion 5 or more) use a box from
        // 38 blocks west and 48 north to 39 east and north/south 39, and from 2 below to 21 above
        // the origin.
        if (site.kind == ChallengeKind.USURPER && (site.vaultVersion >= 2 || site.layoutVersion >= 5))
            return new AABB(site.origin.getX() - 38, site.origin.getY() - 2, site.origin.getZ() - 48,
                    site.origin.getX() + 39, site.origin.getY() + 21, site.origin.getZ() + 39);
        // Older vault layouts reach from 20 blocks below the origin up to the fixed height 320.
        if (site.kind == ChallengeKind.USURPER) return new AABB(site.origin.getX() - 33, site.origin.getY() - 20, site.origin.getZ() - 33,
                site.origin.getX() + 43, 320, site.origin.getZ() + 82);
        // SHADOW uses a lopsided box that reaches 82 blocks south to take in the chambers and the
        // return gate; for origin (0,64,0) it spans (-33,44,-33) to (43,88,82).
        return site.kind == ChallengeKind.SHADOW ? new AABB(Vec3.atLowerCornerOf(site.origin.offset(-33, -20, -33)),
                Vec3.atLowerCornerOf(site.origin.offset(43, 24, 82)))
                : new AABB(site.origin).inflate(32, 22, 33);
    }

    /**
     * Wider than bounds only for USURPER (to 61 blocks north, from 20 below up to 320) and GRAVITY
     * (grown by 2); all other kinds reuse bounds.
     */
    public static AABB structureBounds(ChallengeData.Site site) {
        if (site.kind == ChallengeKind.TEMPO) return TempoTrial.bounds(site.origin);
        if (site.kind == ChallengeKind.CLONE) return CloneTrial.bounds(site);
        if (site.kind == ChallengeKind.GRAVITY) return GravityTrial.bounds(site.origin).inflate(2);
        return site.kind == ChallengeKind.USURPER
            ? new AABB(site.origin.getX() - 41, site.origin.getY() - 20, site.origin.getZ() - 61,
            site.origin.getX() + 43, 320, site.origin.getZ() + 82) : bounds(site);
    }

    /**
     * Returns the site of this kind whose bounds contain the block's centre, choosing the closest
     * origin when several overlap, or null when none does or the level is not the kind's
     * dimension.
     */
    public static ChallengeData.Site nearby(ServerLevel level, BlockPos pos, ChallengeKind kind) {
        return ChallengeData.get(level.getServer()).sites.values().stream()
                .filter(site -> site.kind == kind && level.dimension().equals(kind.dimension())
                        && bounds(site).contains(Vec3.atCenterOf(pos)))
                .min(Comparator.comparingDouble(site -> site.origin.distSqr(pos))).orElse(null);
    }

    /**
     * The true flag sends the text to the action bar rather than to chat.
     */
    public static void message(ServerPlayer player, String text) {
        player.sendSystemMessage(Component.literal(text), true);
    }

    /**
     * Tells the player why and returns false when the world's gamerule disables extreme trials.
     */
    public static boolean trialsAllowed(ServerPlayer player) {
        if (CrystalGameRules.allowExtremeTrials(player.level())) return true;
        message(player, "Extreme trials are disabled by this world's gamerule.");
        return false;
    }

    /**
     * Checks the site is the world's canonical trial of its kind first, then that the kind's
     * crystal is still available, with a separate message for each refusal.
     */
    public static boolean relicAccessAllowed(ServerPlayer player, ChallengeData.Site site) {
        MinecraftServer server = player.level().getServer();
        if (!ChallengeRelics.isCanonical(server, site)) {
            message(player, "Only the world's original trial of this type can be opened.");
            return false;
        }
        if (ChallengeRelics.available(server, site.kind)) return true;
        message(player, "This crystal already exists. Its trial stays locked while equipped, or until its physical item is destroyed or expires after 24 real hours.");
        return false;
    }

    /**
     * Main-hand form of interact, for callers that have no hand to pass.
     */
    public static void interact(ServerPlayer player, ChallengeBlocks.Control control, BlockPos pos, int index) {
        interact(player, control, pos, index, InteractionHand.MAIN_HAND);
    }
    /**
     * Finds the site for the clicked control, applies the access checks, then dispatches on anchor
     * and trial kind; paths that do not return early end by syncing the player's trial data.
     */
    public static void interact(ServerPlayer player, ChallengeBlocks.Control control, BlockPos pos, int index,
                                InteractionHand hand) {
        if (player.isSpectator() || !player.isAlive()) return;
        ChallengeData data = ChallengeData.get(player.level().getServer());
        ChallengeData.Site site = nearby(player.level(), pos, control.kind);
        // A vault control outside every site's bounds is matched first by entrance column and then
        // by the structure piece at the clicked block, which creates the site record and stores
        // the piece's entrance height.
        if (control.kind == ChallengeKind.USURPER && site == null) {
            site = data.sites.values().stream().filter(value -> value.kind == control.kind
                    && VaultArchitecture.entranceColumn(value, pos, index)).findFirst().orElse(null);
            if (site == null) {
                StructureStart start = player.level().structureManager().getStructureWithPieceAt(pos, control.kind.structureTag());
                for (StructurePiece piece : start.getPieces()) {
                    if (piece instanceof ChallengeStructure.Piece trial && trial.kind == control.kind) {
                        site = data.site(control.kind, trial.origin); site.vaultEntranceY = trial.entranceY;
                        data.setDirty(); break;
                    }
                }
            }
        }
        // Anchors find their site directly: the SHADOW anchor with index 7 points to the main
        // anchor 18 west and 75 north and only counts if that block is the kind's anchor, USURPER
        // falls back to the structure piece, and other anchors are the site origin themselves.
        if (control.anchor) {
            if (control.kind == ChallengeKind.SHADOW && index == 7) {
                BlockPos main = pos.offset(-18, 0, -75);
                site = player.level().getBlockState(main).is(ChallengeBlocks.ANCHORS.get(control.kind))
                        ? data.site(control.kind, main) : null;
            } else if (control.kind == ChallengeKind.USURPER) {
                if (site == null) {
                    StructureStart start = player.level().structureManager().getStructureWithPieceAt(pos, control.kind.structureTag());
                    for (StructurePiece piece : start.getPieces()) {
                        if (piece instanceof ChallengeStructure.Piece trial && trial.kind == control.kind) {
                            site = data.site(control.kind, trial.origin); break;
                        }
                    }
                }
            } else site = data.site(control.kind, pos);
        }
        if (site == null) { message(player, "Activate the central trial altar first."); return; }
        if (!player.level().dimension().equals(site.kind.dimension())) return;
        // While a trial runs, only its participants may use its controls; everyone else is turned
        // away through ChallengeLocks.
        if (site.active && !site.participants.contains(player.getUUID())) { ChallengeLocks.denied(player); return; }
        if (!ChallengeRelics.isCanonical(player.level().getServer(), site)) {
            message(player, "Only the world's original trial of this type can award its crystal."); return;
        }
        // Relic availability is checked only for an inactive site, so participants of a running
        // trial can keep using its controls.
        if (!site.active && !relicAccessAllowed(player, site)) return;
        ChallengeRelics.rebuild(player.level().getServer(), site);
        data.discover(player.getUUID(), site);
        TrialOfferings.repair(player.level(), site);
        // On evolution kinds, clicking one of the offering nodes with a non-anchor control records
        // an offering and ends here.
        if (!control.anchor && TrialOfferings.evolution(site.kind) && TrialOfferings.isNode(site, pos, index)) {
            TrialOfferings.offer(player, site, index); ChallengeNetwork.sync(player); return;
        }
        // TEMPO ends here: only its origin anchor reserves a run, any other control just explains
        // the trial.
        if (site.kind == ChallengeKind.TEMPO) {
            if (control.anchor && pos.equals(site.origin)) TempoTrial.reserve(player, site, hand);
            else TempoTrial.explain(player, site);
            ChallengeNetwork.sync(player); return;
        }
        // Using an entrance column stores that column's height as the vault entrance, so later
        // lookups use the height actually in use.
        if (site.kind == ChallengeKind.USURPER && VaultArchitecture.entranceColumn(site, pos, index)
                && site.vaultEntranceY != pos.getY()) { site.vaultEntranceY = pos.getY(); data.setDirty(); }
        // An older vault is moved to layout version 5 only once defenseLayout reports success,
        // after which the newer bounds and controls apply.
        if (site.kind == ChallengeKind.USURPER && site.layoutVersion < 5
                && VaultArchitecture.defenseLayout(player.level(), site)) { site.layoutVersion = 5; data.setDirty(); }
        if (site.kind == ChallengeKind.USURPER && VaultArchitecture.entranceColumn(site, pos, index))
            VaultArchitecture.upgrade(player.level(), site);
        // On newer vaults the entrance control spends a containment key and opens access; it never
        // reaches the trial logic below.
        if (control.kind == ChallengeKind.USURPER && (site.vaultVersion >= 2 || site.layoutVersion >= 5)
                && VaultArchitecture.entranceControl(player.level(), site, pos, index)) {
            if (ContainmentKey.unlock(player, site)) VaultArchitecture.access(player.level(), site); return;
        }
        // On newer vaults controls 0 and 7 act like the anchor, except that control 7 only shows
        // the objective until the vault is completed.
        boolean vaultControl = site.kind == ChallengeKind.USURPER
                && (site.vaultVersion >= 2 || site.layoutVersion >= 5) && (index == 0 || index == 7);
        if (vaultControl && index == 7 && !site.completed) { message(player, objective(site)); return; }
        if (control.anchor || vaultControl) {
            // The single shared reward (pending == 1) goes to the first eligible claimer; items
            // that do not fit in the inventory are dropped at the player, and an empty stack means
            // this player is not part of the completing group.
            if (site.completed && site.pending == 1) {
                ItemStack reward = ChallengeRelics.claim(player.level().getServer(), site, player.getUUID());
                if (!reward.isEmpty()) {
                    data.setDirty();
                    if (!player.getInventory().add(reward)) player.drop(reward, false, Prediction.SERVER_ONLY);
                    for (ItemStack prize : ChallengeRelics.bonus(player.getRandom())) {
                        if (!player.getInventory().add(prize)) player.drop(prize, false, Prediction.SERVER_ONLY);
                    }
                    CrystalDiscovery.scan(player);
                    message(player, "One " + site.kind.power.id() + " crystal claimed. This trial's shared reward is now empty.");
                    sound(player.level(), site.origin, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 0.7F, 1);
                    TrialPedestal.sync(player.level(), site);
                } else message(player, "This reward belongs to the group that completed the trial.");
            } else if (site.active && site.kind == ChallengeKind.USURPER) VaultTrial.interact(player, site, 7);
            else if (site.active && site.waiting && site.kind == ChallengeKind.TIME) {
                site.waiting = false; site.puzzle = 0; site.ticks = 0; data.setDirty();
                if (site.stage == 2) wave(player.level(), site, site.origin, 4, false);
            } else if (!site.active) start(player, site, hand); else message(player, objective(site));
        } else if (site.kind == ChallengeKind.GRAVITY) {
            if (pos.equals(GravityTrial.node(site.origin, index))) GravityTrial.interact(player, site, index);
            else message(player, objective(site));
        } else if (site.kind == ChallengeKind.USURPER) {
            if (site.active) VaultTrial.interact(player, site, index);
            else message(player, "Gather inside, then place an Extreme Unbound Crystal in the central podium.");
        } else if (TrialOfferings.supported(site.kind)) {
            if (!site.active && index < 4) TrialOfferings.offer(player, site, index);
            else if (site.active && site.kind == ChallengeKind.CONSTELLATION) ConstellationTrial.interact(player, site, pos);
            else message(player, objective(site));
        } else if (site.kind == ChallengeKind.TIME) {
            if (!site.active) message(player, "Place an Extreme Unbound Crystal in the central podium to begin.");
            else timeInput(player, site, index);
        } else if (site.kind == ChallengeKind.CATACLYSM) {
            if (!site.active) message(player, "Place an Extreme Unbound Crystal in the central podium to begin.");
            else if (site.active && index >= 4 && site.stage < 4 && site.wave == 0) {
                site.ticks = 0; site.puzzle = 80; site.wave = 200; data.setDirty();
                ChallengeNetwork.syncHud(player.level().getServer());
                message(player, "Pressure released. Vents recharge in 10 seconds.");
                sound(player.level(), pos, SoundEvents.FIRE_EXTINGUISH, 1, 0.6F);
            } else if (site.active && index >= 4) message(player, "Vents need 10 seconds to recharge; the final surge cannot be vented.");
            else message(player, "Strike the exposed core to break its containment.");
        } else if (site.kind == ChallengeKind.WORLDROOT) {
            if (!site.active) message(player, "Place an Extreme Unbound Crystal in the central podium to begin.");
            else if (player.getMainHandItem().is(Items.BONE_MEAL) && site.roots[index] < 120) {
                player.getMainHandItem().shrink(1); site.roots[index] = Math.min(120, site.roots[index] + 15);
                data.setDirty(); particles(player.level(), ParticleTypes.HAPPY_VILLAGER, Vec3.atCenterOf(pos).add(0, 1, 0), 16, 0.7);
            } else message(player, "Root health: " + site.roots[index] + "/120. Bone meal restores damaged roots.");
        } else if (site.active && site.kind == ChallengeKind.SHADOW) {
            // Controls 0 to 2 open the current chamber early only once its wave has begun and no
            // guardians remain; controls 4 to 6 in the Regent stage set lamp bits 0 to 2.
            if (index < 3 && site.stage == index && site.wave > 0 && site.mobs.isEmpty()) advanceCourt(player.level(), site);
            else if (index >= 4 && index <= 6 && site.stage == 3) {
                site.lamps |= 1 << (index - 4); lightNode(player.level(), site, index, true); data.setDirty();
                sound(player.level(), pos, SoundEvents.AMETHYST_BLOCK_CHIME, 0.8F, 1.2F);
            } else message(player, objective(site));
        }
        ChallengeNetwork.sync(player);
    }

    public static boolean start(ServerPlayer player, ChallengeData.Site site) {
        return start(player, site, InteractionHand.MAIN_HAND);
    }
    /**
     * Admission runs in order: presence, gamerule, TEMPO hand-off, busy site, overlap recovery,
     * relic ownership, cooldown, difficulty, group rules, crystal deposit; the first refusal
     * returns false with no site changes.
     */
    public static boolean start(ServerPlayer player, ChallengeData.Site site, InteractionHand hand) {
        if (!player.isAlive() || player.isSpectator() || !player.level().dimension().equals(site.kind.dimension())) return false;
        if (!trialsAllowed(player)) return false;
        if (site.kind == ChallengeKind.TEMPO) return TempoTrial.reserve(player, site, hand);
        // Read from the overworld clock, the same clock fail and finish use to set readyAt, so
        // cooldowns agree across dimensions.
        long now = player.level().getServer().overworld().getGameTime();
        if (site.active || site.pending > 0) {
            if (site.active && site.kind == ChallengeKind.USURPER)
                message(player, "The vault defense is underway. Entry is sealed until it ends.");
            return false;
        }
        if (ExistingTrialCollisionRecovery.needsRecovery(player.level(), site)) {
            message(player, "These older trials overlap. Their locations are preserved; an administrator must repair the shared room.");
            return false;
        }
        if (!ChallengeRelics.isCanonical(player.level().getServer(), site)
                || !ChallengeRelics.available(player.level().getServer(), site.kind)) {
            message(player, "This Extreme crystal already exists in the world."); return false;
        }
        ChallengeRelics.rebuild(player.level().getServer(), site);
        if (site.spent()) {
            message(player, "This crystal already exists. The trial reopens if it is destroyed or its physical item expires after 24 real hours.");
            return false;
        }
        // Remaining time is rounded up: the vault shows seconds ((ticks + 19) / 20, so 201 ticks
        // reads 11), other sites show minutes ((ticks + 1199) / 1200, so 1201 ticks reads 2).
        if (site.readyAt > now) {
            message(player, site.kind == ChallengeKind.USURPER
                    ? "The Vault recovers in " + ((site.readyAt - now + 19) / 20) + " seconds."
                    : "The site recovers in " + ((site.readyAt - now + 1199) / 1200) + " minutes."); return false;
        }
        if (player.level().getDifficulty() == Difficulty.PEACEFUL) {
            message(player, "Trials require Easy, Normal, or Hard difficulty."); return false;
        }
        // The group is every alive, non-spectating player inside the site's chain area, and the
        // starter must be among them.
        List<ServerPlayer> group = player.level().getPlayers(other -> other.isAlive() && !other.isSpectator()
                && TrialChains.inside(site, other.getBoundingBox()));
        if (!group.contains(player)) return false;
        // GRAVITY admits exactly one player, and only one whose source crystal EvolutionEntry
        // reports ready.
        if (site.kind == ChallengeKind.GRAVITY && (group.size() != 1
                || !EvolutionEntry.sourceReady(player, site.kind))) {
            message(player, "Only one bearer of an available Usurper Crystal may enter the paid Inversion Spire.");
            return false;
        }
        if (site.kind == ChallengeKind.USURPER && !VaultTrial.permitsStart(group)) {
            message(player, "Finish crystal loans, leave mounts and return to your body before entering the Vault.");
            return false;
        }
        if (site.kind == ChallengeKind.CLONE && !CloneTrial.permitsStart(group)) {
            message(player, "The Reflection Arena accepts one unmounted contender at a time. Return to your body first.");
            return false;
        }
        TrialOfferings.repair(player.level(), site);
        // The crystal is taken here; from this point any failure must go through
        // cancelInitialization so the crystal is refunded.
        if (!TrialOfferings.deposit(player, site, hand)) return false;
        // Everything after the deposit is wrapped so that a runtime error logs the site key and
        // refunds the crystal instead of leaving a half-started site.
        try {
            site.start(group.stream().map(Entity::getUUID).toList());
            if (site.kind == ChallengeKind.TIME) {
                // TIME starts with all four pedestals unlit and an empty mask.
                site.mask = 0; for (int i = 0; i < 4; i++) lightNode(player.level(), site, i, false);
            }
            if (site.kind == ChallengeKind.SHADOW) {
                ShadowRegent.cleanup(player.level(), site);
                site.mask = 0; ChallengeLayout.setCourtGates(player.level(), site, 0);
                for (int i = 0; i < 3; i++) lightNode(player.level(), site, i, false);
                for (int i = 4; i <= 6; i++) lightNode(player.level(), site, i, false);
                // Removes any portal blocks left in the 5-wide, 5-tall column 78 blocks south of
                // the origin, so a new SHADOW run starts without an open return gate.
                for (int x = -2; x <= 2; x++) for (int y = 0; y < 5; y++)
                    if (player.level().getBlockState(site.origin.offset(18 + x, y, 78)).is(ChallengeBlocks.PORTAL))
                        player.level().setBlock(site.origin.offset(18 + x, y, 78), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            // The reactor reuses roots as core containment, 40 per core, which strikeCore reports
            // as "/40".
            if (site.kind == ChallengeKind.CATACLYSM) { site.mask = 0; site.puzzle = 0; Arrays.fill(site.roots, 40); }
            if (site.kind == ChallengeKind.WORLDROOT) site.mask = 0;
            if (site.kind == ChallengeKind.USURPER) VaultTrial.begin(player.level(), site, group);
            if (site.kind == ChallengeKind.GRAVITY) GravityTrial.begin(player, site);
            if (site.kind == ChallengeKind.CLONE && !CloneTrial.begin(player.level(), site, group))
                { cancelInitialization(player, site, "The reflection could not appear. Your Extreme Unbound Crystal was returned."); return false; }
            if (site.kind == ChallengeKind.CONSTELLATION && !ConstellationTrial.begin(player.level(), site, group))
                { cancelInitialization(player, site, "The stars could not align. Your Extreme Unbound Crystal was returned."); return false; }
            TrialPedestal.sync(player.level(), site);
            ChallengeLocks.onStart(player.level(), site);
            for (ServerPlayer entrant : group) {
                ChallengeData.get(player.level().getServer()).discover(entrant.getUUID(), site);
                message(entrant, site.kind.title + " begins. Entrances are sealed; one crystal is shared by the entire group.");
            }
            // Worldroot opens with a blight wave of four around root 0; the reactor opens with a
            // full wave at its centre.
            if (site.kind == ChallengeKind.WORLDROOT) wave(player.level(), site,
                    ChallengeLayout.node(site.kind, site.origin, 0), 4, true);
            if (site.kind == ChallengeKind.CATACLYSM) wave(player.level(), site, site.origin, REACTOR_WAVE_SIZE, false);
            ChallengeData.get(player.level().getServer()).setDirty();
            return true;
        } catch (RuntimeException exception) {
            Crystalbound.LOGGER.error("Trial admission failed at {}", site.key(), exception);
            cancelInitialization(player, site, "The trial could not begin. Your Extreme Unbound Crystal was returned.");
            return false;
        }
    }

    /**
     * fail runs first, consuming the attempt and setting a 10-second cooldown; the admission
     * crystal is then marked for this player, refunded, and readyAt cleared so a retry is allowed
     * at once.
     */
    private static void cancelInitialization(ServerPlayer player, ChallengeData.Site site, String reason) {
        fail(player.level(), site, reason);
        site.admissionCrystal = true;
        site.admissionOwner = player.getUUID();
        TrialOfferings.refund(player, site);
        site.readyAt = 0;
        ChallengeData.get(player.level().getServer()).setDirty();
    }

    /**
     * Ignores input while waiting, after stage 1 and on indices above 3; stage 0 accepts pedestals
     * in any order, each only while the hand's phase matches it, and stage 1 requires the fixed
     * order 2, 0, 3, 1.
     */
    private static void timeInput(ServerPlayer p, ChallengeData.Site s, int index) {
        if (s.waiting || s.stage > 1 || index > 3) { message(p, objective(s)); return; }
        int phase = ClockTrial.phase(s.ticks);
        if (s.stage == 0) {
            if (phase != index) { message(p, "Wait until the moving clock hand points to this pedestal."); return; }
            // Each pedestal sets its own bit, so the mask reaches 15 only when all four have been
            // used; repeating a pedestal changes nothing.
            s.mask |= 1 << index; lightNode(p.level(), s, index, true);
            if (s.mask == 15) nextTimeRound(p.level(), s);
        } else {
            int[] order = {2, 0, 3, 1};
            // Example: with puzzle 0 the needed index is order[0] = 2, named "south", and it
            // counts only during phase 2; the objective text uses the same order.
            if (index != order[s.puzzle] || phase != index) { message(p, "The signal needs " + (new String[]{"north", "east", "south", "west"})[order[s.puzzle]] + " during its open phase."); return; }
            s.puzzle++; if (s.puzzle == 4) nextTimeRound(p.level(), s);
        }
        ChallengeData.get(p.level().getServer()).setDirty();
    }

    /**
     * Advances to the next round and pauses the trial: ticks stop counting while waiting, the
     * clock hand is removed and the pedestals go dark until an anchor is used.
     */
    private static void nextTimeRound(ServerLevel level, ChallengeData.Site s) {
        s.stage++; s.waiting = true; s.mask = 0; s.puzzle = 0; s.ticks = 0;
        ClockTrial.remove(level, s);
        for (int i = 0; i < 4; i++) lightNode(level, s, i, false);
        tell(level, s, "Round complete. Regroup, then use the central clock to continue.");
        sound(level, s.origin, SoundEvents.BELL_BLOCK, 1, 1.4F);
    }

    /**
     * A red stained glass hit is moved two blocks down to the core; the result is kept only if
     * that block is a non-anchor CATACLYSM control with index 0 to 3, otherwise null.
     */
    public static BlockPos reactorCoreAt(Level level, BlockPos hit) {
        BlockPos base = hit;
        // The red glass shell sits two blocks above its core.
        if (level.getBlockState(hit).is(Blocks.STAINED_GLASS.pick(DyeColor.RED)))
            base = hit.below(2);
        BlockState state = level.getBlockState(base);
        return state.getBlock() instanceof ChallengeBlocks.Control control && !control.anchor
                && control.kind == ChallengeKind.CATACLYSM && state.getValue(ChallengeBlocks.INDEX) < 4 ? base : null;
    }

    /**
     * Only a participant of the active reactor may hit it, and only the core whose index equals
     * the current stage; strikes closer than 10 ticks apart are rejected, and the -100 default
     * lets a player's first strike through.
     */
    public static boolean strikeCore(ServerPlayer p, BlockPos pos, int index) {
        ChallengeData.Site s = nearby(p.level(), pos, ChallengeKind.CATACLYSM);
        if (s == null || p.isSpectator() || !p.isAlive() || !s.active || !s.participants.contains(p.getUUID())
                || s.stage != index || index < 0 || index > 3) return false;
        long now = p.level().getGameTime();
        if (now - LAST_ATTACK.getOrDefault(p.getUUID(), -100L) < 10) return false;
        LAST_ATTACK.put(p.getUUID(), now);
        // Damage is the attack attribute clamped to 4 to 12, so a 40-point core takes 10 hits with
        // attack damage 1 and 4 hits with attack damage 20.
        s.roots[index] -= Math.clamp((int) p.getAttributeValue(Attributes.ATTACK_DAMAGE), 4, 12);
        particles(p.level(), ParticleTypes.LAVA, Vec3.atCenterOf(pos), 8, 0.3);
        if (s.roots[index] > 0) message(p, "Core struck — " + s.roots[index] + "/40 containment remains.");
        // A broken core advances the stage and spawns a wave at the next core; breaking the fourth
        // starts the final countdown with ticks at 0, leading to the blast at 600 and completion
        // at 640.
        if (s.roots[index] <= 0) {
            s.mask |= 1 << index; lightNode(p.level(), s, index, false); s.stage++; s.ticks = 0;
            if (s.stage < 4) wave(p.level(), s, ChallengeLayout.node(s.kind, s.origin, s.stage), REACTOR_WAVE_SIZE, false);
            else tell(p.level(), s, "All cores vented. FINAL SURGE in 30 seconds — get behind a blast pillar!");
        }
        ChallengeData.get(p.level().getServer()).setDirty();
        return true;
    }

    /**
     * Per tick: stale entities are resolved before anything else, then the subsystems run, then
     * each site is advanced over a copy of the site collection, so sites added during the pass do
     * not change this loop.
     */
    public static void tick(MinecraftServer server) {
        discardStaleEntities(server);
        ExistingTrialCollisionRecovery.tick(server);
        ChallengeLocks.enforce(server);
        ShadowRifts.tick(server);
        ChallengePortals.tick(server);
        ChallengeData data = ChallengeData.get(server);
        for (ChallengeData.Site s : new ArrayList<>(data.sites.values())) {
            // TEMPO sites are never advanced here.
            if (s.kind == ChallengeKind.TEMPO) continue;
            ServerLevel level = server.getLevel(s.kind.dimension());
            if (level == null) continue;
            // With the origin chunk unloaded, only a vault whose entrance height is known (not
            // Integer.MIN_VALUE) keeps its architecture and key logic running.
            if (!level.hasChunkAt(s.origin)) {
                if (s.kind == ChallengeKind.USURPER && s.vaultEntranceY != Integer.MIN_VALUE) {
                    VaultArchitecture.upgrade(level, s); ContainmentKey.tick(level, s);
                }
                continue;
            }
            if (ChallengeRelics.Data.get(server).rebuild.contains(s.kind) && ChallengeRelics.isCanonical(server, s))
                ChallengeRelics.rebuild(server, s);
            if (s.kind == ChallengeKind.SHADOW) ChallengeLayout.repairCourtLighting(level, s);
            if (s.kind == ChallengeKind.WORLDROOT) ChallengeLayout.repairGroveDecor(level, s);
            if (s.kind == ChallengeKind.GRAVITY) GravityTrial.repair(level, s);
            if (s.kind == ChallengeKind.USURPER) { VaultArchitecture.upgrade(level, s); ContainmentKey.tick(level, s); }
            TrialOfferings.repair(level, s); TrialAtmosphere.decorate(level, s); TrialAtmosphere.tick(level, s);
            // Viewers are living, non-spectating players inside the chain area; repairs and
            // decoration above also run for inactive sites.
            List<ServerPlayer> viewers = level.getPlayers(p -> p.isAlive() && !p.isSpectator()
                    && TrialChains.inside(s, p.getBoundingBox()));
            if (!s.active) continue;
            List<ServerPlayer> players = viewers.stream().filter(p -> s.participants.contains(p.getUUID())
                    && !s.eliminated.contains(p.getUUID())).toList();
            // Participants are viewers who joined and are not eliminated; 200 ticks in a row
            // without one (10 seconds) fails the trial.
            if (players.isEmpty()) {
                if (++s.idleTicks >= 200) fail(level, s, "No surviving participants remain. The trial has reset.");
                continue;
            }
            // Any present participant resets the idle counter, so brief absences never add up.
            s.idleTicks = 0;
            if (level.getDifficulty() == Difficulty.PEACEFUL) {
                fail(level, s, "The trial ended because the difficulty changed to Peaceful."); continue;
            }
            // The site stops advancing while TimeStop holds its key position: the current chamber
            // node (stage clamped to 0 to 3) for SHADOW, the origin for every other kind.
            if (!TimeStop.canAdvance(level, s.kind == ChallengeKind.SHADOW
                    ? ChallengeLayout.node(s.kind, s.origin, Math.clamp(s.stage, 0, 3)) : s.origin)) continue;
            if (!s.waiting) s.ticks++;
            switch (s.kind) {
                case SHADOW -> tickShadow(level, s, players);
                case TIME -> tickTime(level, s, players);
                case CATACLYSM -> tickReactor(level, s, players);
                case WORLDROOT -> tickGrove(level, s, players);
                case USURPER -> VaultTrial.tick(level, s, players);
                case GRAVITY -> GravityTrial.tick(level, s, players);
                case CLONE -> CloneTrial.tick(level, s, players);
                case CONSTELLATION -> ConstellationTrial.tick(level, s, players);
                case TEMPO -> {}
            }
            // Every 20 server ticks the saved data is marked dirty and each present participant is
            // resynced, instead of doing so every tick.
            if (s.active && server.getTickCount() % 20 == 0) {
                data.setDirty();
                for (ServerPlayer p : players) ChallengeNetwork.sync(p);
            }
        }
        TrialChains.tick(server);
        ChallengeLocks.sync(server);
        ChallengeNetwork.syncHud(server);
    }

    /**
     * Chambers 0 to 2 start when a participant comes within 12 blocks of the room node (144 = 12
     * squared); stage 3 hands over to ShadowRegent.
     */
    public static void tickShadow(ServerLevel level, ChallengeData.Site s, List<ServerPlayer> players) {
        if (level.getGameTime() % 20L == 0L) ChallengeLayout.setCourtGates(level, s, s.mask);
        if (s.stage < 3) {
            BlockPos room = ChallengeLayout.node(s.kind, s.origin, s.stage);
            if (s.wave == 0 && players.stream().anyMatch(p -> p.position().distanceToSqr(Vec3.atCenterOf(room)) < 144)) {
                s.wave = 1; s.puzzle = 0; s.ticks = 0;
                tell(level, s, "Defeat the chamber guardians. The next doorway opens automatically.");
            }
            if (s.wave > 0) {
                // Every 60 ticks at most one guardian is spawned 6 blocks from the room node,
                // while fewer than 5 are alive, until 20 have spawned; puzzle counts only
                // successful spawns.
                if (s.puzzle < 20 && s.mobs.size() < 5 && s.ticks % 60 == 0) {
                    double angle = level.getRandom().nextDouble() * Math.PI * 2;
                    BlockPos pos = room.offset((int) Math.round(Math.cos(angle) * 6), 0, (int) Math.round(Math.sin(angle) * 6));
                    if (spawn(level, s, level.getRandom().nextBoolean() ? EntityTypes.SKELETON : EntityTypes.ZOMBIE, pos, false) != null) { s.puzzle++; ChallengeData.get(level.getServer()).setDirty(); }
                }
                // A chamber clears only after all 20 guardians have been spawned and killed.
                if (s.puzzle >= 20 && s.mobs.isEmpty()) advanceCourt(level, s);
            }
        } else ShadowRegent.update(level, s, players);
    }

    /**
     * Sets the seal bit for the current chamber, lights its node, opens gates to match the mask
     * and moves to the next stage; it does nothing once stage 3 is reached.
     */
    private static void advanceCourt(ServerLevel level, ChallengeData.Site s) {
        int seal = s.stage;
        if (seal < 0 || seal >= 3) return;
        s.mask |= 1 << seal; lightNode(level, s, seal, true); s.stage++; s.puzzle = 0; s.ticks = 0; s.wave = 0;
        ChallengeLayout.setCourtGates(level, s, s.mask);
        tell(level, s, s.stage == 3 ? "Regent chamber open: light 3 lamps, hit tendrils, dodge red."
                : "Chamber cleared. Follow the purple path to the next door.");
        ChallengeData.get(level.getServer()).setDirty();
    }

    /**
     * layoutVersion 0 marks a site whose iron bar gates have not been cleared; they are removed
     * once and the version set to 1.
     */
    private static void tickTime(ServerLevel level, ChallengeData.Site s, List<ServerPlayer> players) {
        if (s.layoutVersion == 0) { clearTimeGates(level, s); s.layoutVersion = 1; ChallengeData.get(level.getServer()).setDirty(); }
        if (s.waiting) return;
        ClockTrial.update(level, s);
        int phase = ClockTrial.phase(s.ticks);
        // Every 5 ticks sparks mark the pedestal to use: the hand's phase in stage 0, the next
        // entry of the fixed order in stage 1.
        if (s.ticks % 5 == 0 && s.stage < 2) {
            int target = s.stage == 1 ? (new int[]{2, 0, 3, 1})[s.puzzle] : phase;
            particles(level, ParticleTypes.ELECTRIC_SPARK, Vec3.atCenterOf(ChallengeLayout.node(s.kind, s.origin, target)).add(0, 1.4, 0), 4, 0.3);
        }
        // Touching the clock hand costs 6 magic damage on every tick of contact.
        for (ServerPlayer p : players) if (ClockTrial.touches(s, p.getBoundingBox())) p.hurtServer(level, p.damageSources().magic(), 6);
        // Rounds 0 and 1 restart after 2400 ticks (2 minutes) without finishing; earlier completed
        // rounds are kept because stage is not reset.
        if (s.stage < 2 && s.ticks >= 2400) {
            s.mask = 0; s.puzzle = 0; s.ticks = 0; for (int i = 0; i < 4; i++) lightNode(level, s, i, false);
            tell(level, s, "Time folds back. This round restarts; earlier rounds remain complete.");
        }
        // Stage 2 is survival: it completes at 1200 ticks (60 seconds) and refills with 4 + min(3,
        // players - 1) mobs whenever none remain, so 1 player gets 4 and 4 or more get 7.
        if (s.stage == 2) {
            if (s.ticks >= 1200) complete(level, s);
            else if (s.mobs.isEmpty()) wave(level, s, s.origin, 4 + Math.min(3, players.size() - 1), false);
        }
    }

    /**
     * Returns the quadrant of p around the origin block's centre along the dominant axis: 0 for
     * negative z, 1 for positive x, 2 for positive z, 3 for negative x; ties go to z, so
     * (5.5,_,1.5) from origin (0,_,0) gives 1.
     */
    public static int sector(BlockPos origin, Vec3 p) {
        double x = p.x - origin.getX() - 0.5, z = p.z - origin.getZ() - 0.5;
        return Math.abs(x) > Math.abs(z) ? (x > 0 ? 1 : 3) : (z > 0 ? 2 : 0);
    }

    /**
     * puzzle and wave count down each tick as the vent blast shield and vent cooldown; while cores
     * remain, the current core is relit every 20 ticks, a warning fires at tick 260 of each cycle
     * and the blast at 300, unless a vent is active.
     */
    private static void tickReactor(ServerLevel level, ChallengeData.Site s, List<ServerPlayer> players) {
        if (s.puzzle > 0) s.puzzle--;
        if (s.wave > 0) s.wave--;
        if (s.stage < 4) {
            for (int i = 0; i < 4; i++) if (s.ticks % 20 == 0) lightNode(level, s, i, i == s.stage);
            if (s.ticks % REACTOR_BLAST_INTERVAL == REACTOR_BLAST_INTERVAL - 40)
                tell(level, s, "Reactor pressure critical — vent or take cover!");
            if (s.ticks % REACTOR_BLAST_INTERVAL == 0 && s.puzzle == 0)
                blast(level, s, players, REACTOR_BLAST_DAMAGE);
        } else {
            if (s.ticks == REACTOR_FINAL_DELAY) blast(level, s, players, 18);
            if (s.ticks >= 640) complete(level, s);
        }
        if (s.ticks % 10 == 0) particles(level, ParticleTypes.FLAME, Vec3.atCenterOf(s.origin).add(0, 2, 0), 8, 1.5);
    }

    /**
     * Hits participants within 26 blocks (676 = 26 squared) of a point one block above the core
     * only when a collider ray from that point reaches them, so blocks in between give full cover.
     */
    private static void blast(ServerLevel level, ChallengeData.Site s, List<ServerPlayer> players, float damage) {
        Vec3 center = Vec3.atCenterOf(s.origin).add(0, 1, 0);
        for (ServerPlayer p : players) {
            Vec3 target = p.getBoundingBox().getCenter();
            if (target.distanceToSqr(center) > 676) continue;
            if (level.clip(new ClipContext(center, target, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, p)).getType() == HitResult.Type.MISS) {
                p.hurtServer(level, p.damageSources().explosion(null, null), damage);
                // Knockback points away from the core, starts at length 1.1 and passes through
                // MiniatureKnockback before being applied; syncVelocity pushes the change to the
                // client.
                Vec3 knock = MiniatureKnockback.impulse(p, target.subtract(center).normalize().scale(1.1));
                p.push(knock); p.syncVelocity = true;
            }
        }
        particles(level, ParticleTypes.EXPLOSION_EMITTER, center, 1, 0);
        // 48 flames at steps of pi/24 radians make one full ring of radius 18 around the blast
        // point.
        for (int i = 0; i < 48; i++) { double a = i * Math.PI / 24; particles(level, ParticleTypes.FLAME, center.add(Math.cos(a) * 18, 0, Math.sin(a) * 18), 1, 0); }
        sound(level, s.origin, SoundEvents.GENERIC_EXPLODE.value(), 1, 0.7F);
    }

    /**
     * Each blight mob walks to its assigned root, and every 30 ticks one within 3 blocks (9 = 3
     * squared) drains 3 health; any root at 0 fails the trial.
     */
    private static void tickGrove(ServerLevel level, ChallengeData.Site s, List<ServerPlayer> players) {
        // In the final stage the wave target rotates every 200 ticks, for example ticks 450 gives
        // (450 / 200) % 4 = 2.
        int nextTarget = s.stage < 4 ? s.stage : (s.ticks / 200) % 4;
        for (UUID id : s.mobs) if (level.getEntity(id) instanceof Mob mob && TimeStop.canAdvance(level, mob.blockPosition())) {
            int target = assignedRoot(mob, s);
            BlockPos root = ChallengeLayout.node(s.kind, s.origin, target);
            mob.setTarget(null); mob.getNavigation().moveTo(root.getX() + 0.5, root.getY(), root.getZ() + 0.5, 1);
            if (s.ticks % 30 == 0 && mob.position().distanceToSqr(Vec3.atCenterOf(root)) < 9) {
                s.roots[target] = Math.max(0, s.roots[target] - 3);
                particles(level, ParticleTypes.SMOKE, Vec3.atCenterOf(root), 3, 0.5);
            }
        }
        if (Arrays.stream(s.roots).anyMatch(h -> h <= 0)) {
            fail(level, s, "A root withered. Its Extreme Unbound Crystal shattered; bring another to retry."); return;
        }
        // Roots 0 to 3 each need at least 600 ticks and an empty mob list before the root grows;
        // the next wave has 4 + min(3, players) blight mobs.
        if (s.stage < 4 && s.ticks >= 600 && s.mobs.isEmpty()) {
            grow(level, s, s.stage); s.stage++; s.ticks = 0;
            if (s.stage < 4) wave(level, s, ChallengeLayout.node(s.kind, s.origin, s.stage), 4 + Math.min(3, players.size()), true);
            else tell(level, s, "The heart is opening. Protect all four roots for 90 seconds!");
        } else if (s.stage == 4) {
            // The final stage adds a wave of 3 every 200 ticks while fewer than 12 mobs live, and
            // completes at 1800 ticks (90 seconds) after growing the heart tree.
            if (s.ticks % 200 == 0 && s.mobs.size() < 12) wave(level, s, ChallengeLayout.node(s.kind, s.origin, nextTarget), 3, true);
            if (s.ticks >= 1800) { growHeart(level, s); complete(level, s); }
        }
        if (s.ticks % 20 == 0) for (int i = 0; i <= Math.min(s.stage, 3); i++)
            particles(level, ParticleTypes.HAPPY_VILLAGER, Vec3.atCenterOf(ChallengeLayout.node(s.kind, s.origin, i)).add(0, 1, 0), 3, 0.5);
    }

    /**
     * A "cbroot:" tag fixes a mob's root; an untagged mob is tagged with the nearest root, so its
     * choice stays the same on later ticks.
     */
    public static int assignedRoot(Mob mob, ChallengeData.Site site) {
        for (int i = 0; i < 4; i++) if (mob.entityTags().contains("cbroot:" + i)) return i;
        int nearest = 0; double distance = Double.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            double d = mob.position().distanceToSqr(Vec3.atCenterOf(ChallengeLayout.node(site.kind, site.origin, i)));
            if (d < distance) { distance = d; nearest = i; }
        }
        mob.addTag("cbroot:" + nearest); return nearest;
    }

    /**
     * Builds a five-log trunk one block south of the node, a leaf layer at height 5 over the 5x5
     * square minus its corners (|x| + |z| < 4), and a 7x7 moss floor under the node.
     */
    private static void grow(ServerLevel level, ChallengeData.Site s, int index) {
        BlockPos p = ChallengeLayout.node(s.kind, s.origin, index); lightNode(level, s, index, true);
        for (int y = 0; y <= 4; y++) level.setBlock(p.offset(0, y, 1), Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_ALL);
        BlockState leaves = Blocks.OAK_LEAVES.defaultBlockState().setValue(BlockStateProperties.PERSISTENT, true);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++)
            if (Math.abs(x) + Math.abs(z) < 4) level.setBlock(p.offset(x, 5, z + 1), leaves, Block.UPDATE_ALL);
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++)
            level.setBlock(p.offset(x, -1, z), Blocks.MOSS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
    }

    private static void growHeart(ServerLevel level, ChallengeData.Site s) {
        ChallengeLayout.groveTree(s.origin, true, (pos, state) -> level.setBlock(pos, state, Block.UPDATE_ALL));
    }

    /**
     * When finish reports false nothing else happens, so a boss death and a timer reaching
     * completion in the same run do not complete the site twice.
     */
    public static void complete(ServerLevel level, ChallengeData.Site s) {
        if (!s.finish(level.getServer().overworld().getGameTime())) return;
        cleanup(level, s); ChallengeNetwork.syncHud(level.getServer()); s.mask = 0; lightAnchor(level, s, true);
        TrialPedestal.sync(level, s);
        if (s.kind == ChallengeKind.SHADOW) ChallengePortals.openExit(level, s);
        ChallengeData.get(level.getServer()).setDirty();
        tell(level, s, s.kind == ChallengeKind.SHADOW
                ? "Challenge complete! ONE shared crystal awaits at the altar beside the return gate."
                : s.kind == ChallengeKind.USURPER ? "Vault opened! ONE shared Usurper Crystal awaits inside the vault."
                : "Challenge complete! ONE shared crystal awaits at the central altar.");
        sound(level, s.origin, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1, 1);
    }

    /**
     * The attempt is consumed only if the site was running; the site then resets to stage -1 with
     * a 200-tick (10-second) cooldown, and its nodes show which offerings remain.
     */
    public static void fail(ServerLevel level, ChallengeData.Site s, String reason) {
        if (s.active) TrialOfferings.consumeAttempt(s);
        s.active = false; cleanup(level, s); s.waiting = false; s.stage = -1; s.mask = 0; s.boss = null;
        s.readyAt = level.getServer().overworld().getGameTime() + 200L;
        // SHADOW relights only nodes 0 to 2, leaving its lamp nodes as they are.
        for (int i = 0; i < 4; i++) if (s.kind != ChallengeKind.SHADOW || i < 3) {
            if (TrialOfferings.evolution(s.kind)) TrialOfferings.light(level, s, i, (s.entryOfferings & (1 << i)) != 0);
            else lightNode(level, s, i, TrialOfferings.supported(s.kind) && (s.entryOfferings & (1 << i)) != 0);
        }
        TrialPedestal.sync(level, s);
        tell(level, s, reason); ChallengeData.get(level.getServer()).setDirty();
        ChallengeNetwork.syncHud(level.getServer());
        // An uncompleted vault also clears its counters and choices and reopens access, so its
        // entrance does not stay sealed after failure.
        if (s.kind == ChallengeKind.USURPER && !s.completed) {
            s.idleTicks = 0; s.puzzle = 0; s.wave = 0; s.ticks = 0; s.vaultChoices.clear();
            VaultArchitecture.access(level, s);
        }
    }

    /**
     * Discards tagged projectiles inside the site bounds and the kind-specific entities, then
     * every tracked mob and the boss that is currently loaded; the mob list and boss reference are
     * cleared even for entities not found.
     */
    private static void cleanup(ServerLevel level, ChallengeData.Site s) {
        if (s.kind == ChallengeKind.GRAVITY) GravityTrial.cleanup(level, s);
        for (Projectile projectile : level.getEntitiesOfClass(Projectile.class, bounds(s))) {
            if (projectile.entityTags().contains(s.mobTag())) projectile.discard();
        }
        if (s.kind == ChallengeKind.USURPER) VaultTrial.cleanup(level, s);
        ClockTrial.remove(level, s);
        if (s.kind == ChallengeKind.CLONE) CloneTrial.cleanup(level, s);
        ShadowRegent.cleanup(level, s);
        if (s.kind == ChallengeKind.CONSTELLATION) ConstellationTrial.cleanup(level, s);
        for (UUID id : new ArrayList<>(s.mobs)) { Entity e = level.getEntity(id); if (e != null) e.discard(); }
        s.mobs.clear();
        if (s.boss != null) { Entity e = level.getEntity(s.boss); if (e != null) e.discard(); }
        s.boss = null;
        if (s.kind == ChallengeKind.TIME) clearTimeGates(level, s);
    }

    /**
     * Each gate sits halfway between the origin and a pedestal node; iron bars are removed from a
     * 5-wide, 3-tall slab, across x for even indices and across z for odd ones, and any other
     * block is left.
     */
    private static void clearTimeGates(ServerLevel level, ChallengeData.Site s) {
        for (int i = 0; i < 4; i++) {
            BlockPos node = ChallengeLayout.node(s.kind, s.origin, i);
            BlockPos gate = s.origin.offset((node.getX() - s.origin.getX()) / 2, 0, (node.getZ() - s.origin.getZ()) / 2);
            for (int a = -2; a <= 2; a++) for (int y = 0; y < 3; y++) {
                BlockPos p = gate.offset(i % 2 == 0 ? a : 0, y, i % 2 == 0 ? 0 : a);
                if (level.getBlockState(p).is(Blocks.IRON_BARS)) level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Places count mobs evenly on a circle of radius 6 (offsets truncated to whole blocks); blight
     * waves use blightSpawn, are all zombies, and get the tag of the root they were spawned at.
     */
    private static void wave(ServerLevel level, ChallengeData.Site site, BlockPos center, int count, boolean blight) {
        for (int i = 0; i < count; i++) {
            double a = i * Math.PI * 2 / count;
            BlockPos spawn = center.offset((int) (Math.cos(a) * 6), 0, (int) (Math.sin(a) * 6));
            if (blight) spawn = blightSpawn(level, site, center, i, count);
            if (spawn == null) continue;
            Mob mob = spawn(level, site, blight ? EntityTypes.ZOMBIE
                    : i % 3 == 0 ? EntityTypes.SKELETON : EntityTypes.HUSK, spawn, false);
            if (blight && mob != null) for (int root = 0; root < 4; root++)
                if (center.equals(ChallengeLayout.node(site.kind, site.origin, root))) mob.addTag("cbroot:" + root);
        }
    }

    /**
     * Starts from the direction pointing from the root toward the origin, spreads mobs by 0.38
     * radians per index, and on retries widens by 0.12 radians per pair of attempts, alternating
     * sides (attempts 2 and 3 try +0.12 and -0.12).
     */
    private static BlockPos blightSpawn(ServerLevel level, ChallengeData.Site site, BlockPos root, int index, int count) {
        double inward = Math.atan2(site.origin.getZ() - root.getZ(), site.origin.getX() - root.getX());
        for (int attempt = 0; attempt < 32; attempt++) {
            double a = inward + (index - (count - 1) / 2.0) * 0.38 + (attempt % 2 == 0 ? 1 : -1) * (attempt / 2) * 0.12;
            BlockPos column = root.offset((int) Math.round(Math.cos(a) * 12), 0, (int) Math.round(Math.sin(a) * 12));
            // Columns closer than 11 blocks to the root or farther than 23 blocks from the origin
            // are rejected.
            if (column.distSqr(root) < 121 || column.distSqr(site.origin) > 529) continue;
            // Each column is searched from 2 above to 2 below for a sturdy floor with a clear 0.7
            // by 1.95 block space; after 32 failed attempts the caller skips this mob.
            for (int y = 2; y >= -2; y--) {
                BlockPos candidate = column.above(y); Vec3 feet = Vec3.atBottomCenterOf(candidate);
                if (level.getBlockState(candidate.below()).isFaceSturdy(level, candidate.below(), Direction.UP)
                        && level.noCollision(new AABB(feet.x - 0.35, feet.y, feet.z - 0.35,
                        feet.x + 0.35, feet.y + 1.95, feet.z + 0.35))) return candidate;
            }
        }
        return null;
    }

    /**
     * The UUID is added before addFreshEntity and removed if the level refuses the mob, so the
     * site never tracks a mob that is not in the world; guardians get 24 health and random armor,
     * and bosses keep their own stats.
     */
    private static Mob spawn(ServerLevel level, ChallengeData.Site site, EntityType<? extends Mob> type, BlockPos pos, boolean boss) {
        Mob mob = type.create(level, EntitySpawnReason.EVENT); if (mob == null) return null;
        mob.setPos(Vec3.atBottomCenterOf(pos)); mob.setPersistenceRequired(); mob.setCanPickUpLoot(false);
        mob.addTag(site.mobTag());
        mob.setCustomName(Component.literal(boss ? "Hollow Regent" : site.kind == ChallengeKind.WORLDROOT ? "Blightbound" : "Trial guardian"));
        if (!boss) {
            attribute(mob, Attributes.MAX_HEALTH, 24); mob.setHealth(24);
            if (site.kind == ChallengeKind.WORLDROOT && type == EntityTypes.ZOMBIE) {
                mob.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
                mob.setDropChance(EquipmentSlot.HEAD, 0);
                for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                    mob.setItemSlot(slot, ItemStack.EMPTY); mob.setDropChance(slot, 0);
                }
            } else equipGuardian(mob, mob.getRandom().nextInt(4));
        }
        if (type == EntityTypes.SKELETON) mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        else if (boss) mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        if (!boss && (site.kind == ChallengeKind.SHADOW || site.kind == ChallengeKind.TIME)) TrialEquipment.weapon(mob);
        mob.setDropChance(EquipmentSlot.MAINHAND, 0); site.mobs.add(mob.getUUID());
        if (!level.addFreshEntity(mob)) { site.mobs.remove(mob.getUUID()); return null; }
        // Grove mobs are not given a player target because tickGrove sends them to the roots
        // instead.
        if (site.kind != ChallengeKind.WORLDROOT) {
            if (level.getNearestPlayer(mob, 40) instanceof ServerPlayer target) mob.setTarget(target);
        }
        particles(level, ParticleTypes.REVERSE_PORTAL, mob.position().add(0, 1, 0), 15, 0.6); return mob;
    }

    /**
     * With nextInt(4): rolls 0 and 1 give iron (half the time), 2 gold, 3 diamond; no piece ever
     * drops.
     */
    public static void equipGuardian(Mob mob, int roll) {
        Item[] armor = roll < 2 ? new Item[]{Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS}
                : roll == 2 ? new Item[]{Items.GOLDEN_HELMET, Items.GOLDEN_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.GOLDEN_BOOTS}
                : new Item[]{Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS};
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < 4; i++) { mob.setItemSlot(slots[i], new ItemStack(armor[i])); mob.setDropChance(slots[i], 0); }
    }

    /**
     * Blocks damage between two living entities that both carry a "cbtrial:" tag, whether or not
     * they belong to the same site.
     */
    public static boolean friendlyGuardians(Entity attacker, Entity target) {
        return attacker instanceof LivingEntity && target instanceof LivingEntity
                && attacker.entityTags().stream().anyMatch(tag -> tag.startsWith("cbtrial:"))
                && target.entityTags().stream().anyMatch(tag -> tag.startsWith("cbtrial:"));
    }

    /**
     * Entities without the attribute are left unchanged.
     */
    private static void attribute(LivingEntity entity, Holder<Attribute> attr, double value) {
        AttributeInstance a = entity.getAttribute(attr); if (a != null) a.setBaseValue(value);
    }

    /**
     * LIT is set only when the node position holds this kind's node block; SHADOW lamp nodes 4 to
     * 6 also swap the block above between lamp and amethyst.
     */
    public static void lightNode(ServerLevel level, ChallengeData.Site s, int index, boolean lit) {
        BlockPos p = ChallengeLayout.node(s.kind, s.origin, index); BlockState state = level.getBlockState(p);
        if (state.getBlock() == ChallengeBlocks.NODES.get(s.kind))
            level.setBlock(p, state.setValue(ChallengeBlocks.LIT, lit), Block.UPDATE_ALL);
        if (s.kind == ChallengeKind.SHADOW && index >= 4 && index <= 6)
            level.setBlock(p.above(), lit ? ShadowBlocks.SHADOW_LAMP.defaultBlockState()
                    : Blocks.AMETHYST_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * SHADOW also lights its reward altar and USURPER its podium and vault reward; a position is
     * changed only if it holds this kind's anchor or node block.
     */
    private static void lightAnchor(ServerLevel level, ChallengeData.Site s, boolean lit) {
        for (BlockPos p : s.kind == ChallengeKind.SHADOW
                ? List.of(s.origin, ChallengeLayout.rewardAltar(s.origin))
                : s.kind == ChallengeKind.USURPER
                    ? List.of(s.origin, VaultArchitecture.podium(level, s), VaultArchitecture.vaultReward(s))
                    : List.of(s.origin)) {
            BlockState state = level.getBlockState(p);
            if (state.getBlock() == ChallengeBlocks.ANCHORS.get(s.kind)
                    || state.getBlock() == ChallengeBlocks.NODES.get(s.kind))
                level.setBlock(p, state.setValue(ChallengeBlocks.LIT, lit), Block.UPDATE_ALL);
        }
    }
    /**
     * The same spread is used on every axis, with particle speed 0.02.
     */
    private static void particles(ServerLevel level, ParticleOptions type, Vec3 p, int count, double spread) {
        level.sendParticles(type, p.x, p.y, p.z, count, spread, spread, spread, 0.02);
    }
    /**
     * A null player means the sound is not held back from anyone near the position.
     */
    private static void sound(ServerLevel level, BlockPos pos, SoundEvent sound, float volume, float pitch) {
        level.playSound(null, pos, sound, SoundSource.BLOCKS, volume, pitch);
    }
    /**
     * Reaches only participants currently inside bounds, not everyone nearby.
     */
    private static void tell(ServerLevel level, ChallengeData.Site s, String text) {
        for (ServerPlayer p : level.getPlayers(player -> s.participants.contains(player.getUUID()) && bounds(s).contains(player.position())))
            message(p, text);
    }
    /**
     * TEMPO and completed sites get fixed status lines; otherwise inactive sites show the entry
     * rule, and active sites a kind-specific line.
     */
    public static String objective(ChallengeData.Site s) {
        if (s.kind == ChallengeKind.TEMPO) return s.completed ? "Locked while Tempo exists. Its physical item expires after 24 real hours."
                : s.active ? "A private Midnight Ascent is underway." : !TrialOfferings.paid(s)
                ? "The Gravity owner must place an Extreme Unbound Crystal in the moon seal during a new moon."
                : "Crystal reserved — its Gravity owner must invert on the seal to ascend. Crouch-use to retrieve it before launch.";
        if (s.completed) return s.pending == 1 ? "Complete — one shared crystal awaits at the altar"
                : s.spent() ? "Locked — this crystal must be destroyed before another can be earned"
                : "Complete — reward claimed";
        if (!s.active) return "Place one Extreme Unbound Crystal in the central podium. Success transforms it; failure destroys it.";
        return switch (s.kind) {
            case SHADOW -> s.stage < 3 ? s.wave == 0 ? "Follow the purple path to chamber " + (s.stage + 1) + "/3"
                    : "Chamber " + (s.stage + 1) + "/3 — " + s.mobs.size() + " guardians remain"
                    : s.lamps == 7 ? "Hollow Regent " + (s.regentPhase + 1) + "/4 — strike tendrils; dodge red"
                    : "Phase " + (s.regentPhase + 1) + "/4: activate Court lamps (" + Integer.bitCount(s.lamps) + "/3) — dodge red";
            case TIME -> s.waiting ? "Round complete — use the central clock to continue"
                    : s.stage == 0 ? "Jump the hand • use each pedestal as it points there (" + Integer.bitCount(s.mask) + "/4)"
                    : s.stage == 1 ? "Jump the hand • next pedestal: " + (new String[]{"SOUTH", "NORTH", "WEST", "EAST"})[s.puzzle] + " when the hand points there"
                    : "Jump the hand • survive " + Math.max(0, (1200 - s.ticks + 19) / 20) + "s";
            case CATACLYSM -> s.stage < 4 ? "Ruin Reactor — strike exposed core " + (s.stage + 1) + "/4; use vents or cover" : "FINAL SURGE — take cover!";
            case WORLDROOT -> s.stage < 4 ? "Defend root " + (s.stage + 1) + "/4 — " + s.mobs.size() + " blight creatures remain"
                    : "Protect all roots — " + Math.max(0, (1800 - s.ticks + 19) / 20) + "s";
            case USURPER -> VaultTrial.objective(s);
            case GRAVITY -> GravityTrial.objective(s);
            case TEMPO -> "Follow the cyan gates and jump the low beams.";
            case CLONE -> CloneTrial.objective(s);
            case CONSTELLATION -> ConstellationTrial.objective(s);
        };
    }
    /**
     * Holds only static members and is never instantiated.
     */
    private ChallengeService() {}
}
