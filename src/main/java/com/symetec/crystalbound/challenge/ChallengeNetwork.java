/*
 * Runs the server side of the challenge trials' networking. It registers the HUD, request,
 * snapshot and lock payloads, sends each player a snapshot of per-trial location hints, and sends
 * a HUD status for the trial the player is currently inside. It also resolves and records trial
 * sites when a chart is read. Three static maps keyed by player UUID hold per-player state: the
 * search cooldown, the last visit bitmask sent and the last HUD sent. The join and disconnect
 * handlers reset these entries, clear() empties all of them, and a once-per-second tick resends
 * the snapshot when a player's visited trials change.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.Crystalbound;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

public final class ChallengeNetwork {
    /**
     * Overworld game time before which the player may not start another chart search; readChart
     * sets it 600 ticks ahead of now.
     */
    private static final Map<UUID, Long> SEARCH_COOLDOWN = new HashMap<>();
    /**
     * Last visit bitmask sent to each player, where bit n is set when the kind with ordinal n has
     * been visited; used only to detect changes.
     */
    private static final Map<UUID, Integer> VISITS_SENT = new HashMap<>();
    /**
     * Last HudStatus sent to each player; record equality against a new status suppresses
     * duplicate sends.
     */
    private static final Map<UUID, HudStatus> HUD_SENT = new HashMap<>();
    /**
     * Payload ids; the client must register the same ids with matching codecs for these packets to
     * be accepted.
     */
    public static final CustomPacketPayload.Type<HudStatus> HUD = new CustomPacketPayload.Type<>(
            Crystalbound.id("challenge_hud_v1"));
    public static final CustomPacketPayload.Type<Request> REQUEST =
            new CustomPacketPayload.Type<>(Crystalbound.id("challenge_request"));
    public static final CustomPacketPayload.Type<Snapshot> SNAPSHOT =
            new CustomPacketPayload.Type<>(Crystalbound.id("challenge_snapshot_v2"));
    public static final CustomPacketPayload.Type<Locks> LOCKS =
            new CustomPacketPayload.Type<>(Crystalbound.id("challenge_locks"));

    /**
     * Must run once during initialisation; each payload type is registered with its codec before
     * the REQUEST receiver is attached, which Fabric requires.
     */
    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(HUD, HudStatus.CODEC);
        // Removing the cached entries forces syncHud to send, since no status equals null. It also
        // makes the next one-second tick see a changed visit mask, so the snapshot is sent again
        // then.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            HUD_SENT.remove(handler.player.getUUID());
            VISITS_SENT.remove(handler.player.getUUID());
            syncHud(handler.player);
            sync(handler.player);
        });
        // Drops all three per-player entries so the maps do not keep state for players who have
        // left.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            HUD_SENT.remove(handler.player.getUUID());
            VISITS_SENT.remove(handler.player.getUUID());
            SEARCH_COOLDOWN.remove(handler.player.getUUID());
        });
        PayloadTypeRegistry.serverboundPlay().register(REQUEST, Request.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SNAPSHOT, Snapshot.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(LOCKS, Locks.CODEC);
        // The request's kind is not used; any request simply triggers a full snapshot resend.
        ServerPlayNetworking.registerGlobalReceiver(REQUEST,
                (payload, context) -> ChallengeNetwork.handleRequest(context.player(), payload));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Only every 20th server tick does the visit check, which is once per second at the
            // normal tick rate.
            if (server.getTickCount() % 20 != 0) return;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                int visits = 0;
                for (ChallengeKind kind : ChallengeKind.values())
                    if (hasVisited(player, kind)) visits |= 1 << kind.ordinal();
                // Map.put returns the previous value, and Objects.equals copes with the null
                // returned on the first pass after join, so that pass always syncs.
                if (!Objects.equals(VISITS_SENT.put(player.getUUID(), visits), visits)) ChallengeNetwork.sync(player);
            }
        });
    }

    public static void handleRequest(ServerPlayer player, Request ignored) { sync(player); }

    /**
     * Answers a player reading a chart for one trial kind, and does nothing unless the chart item
     * is held in either hand.
     */
    public static void readChart(
            ServerPlayer player, ChallengeKind kind) {
        var chart = ChronalChart.chartFor(kind);
        // The && binds tighter than ||, so this returns when there is no chart, or when neither
        // hand holds it.
        if (chart == null || !player.getMainHandItem().is(chart) && !player.getOffhandItem().is(chart)) return;
        // A site already known to this player is answered at once, with no search and no cooldown.
        ChallengeData.Site saved = knownSite(player, kind);
        if (saved != null) {
            sync(player);
            // Visited players get exact coordinates; others only get the 1,000-block search
            // square.
            ChallengeService.message(player, hasVisited(player, kind) ? exact(saved) : lead(saved));
            return;
        }
        var server = player.level().getServer();
        ChallengeData.Site site = ChallengeRelics.canonical(server, kind, null);
        // A fresh search is needed when no canonical site exists yet, or when the constellation
        // site is still awaiting placement.
        if (site == null || site.constellationPlacementPending) {
            long now = server.overworld().getGameTime();
            // The cooldown covers only fresh searches. It is stored before searching, so a failed
            // search still costs the full 600 ticks (30 seconds at 20 ticks per second).
            if (now < SEARCH_COOLDOWN.getOrDefault(player.getUUID(), 0L)) {
                ChallengeService.message(player, "Please wait a moment before reading a new chart.");
                return;
            }
            SEARCH_COOLDOWN.put(player.getUUID(), now + 600L);
            var level = server.getLevel(kind.dimension());
            // If the kind's dimension is not loaded, site stays null and the failure message below
            // is sent.
            site = level == null ? null : locateSite(level, kind, player.blockPosition());
        }
        if (site == null) {
            ChallengeService.message(player, "This chart could not find its trial. Keep it and try again later.");
            return;
        }
        // Recording the discovery before sync makes the snapshot sent next include this site.
        ChallengeData.get(server).discover(player.getUUID(), site);
        sync(player);
        ChallengeService.message(player, (hasVisited(player, kind) ? exact(site) : lead(site)) + " Recorded in your Codex.");
    }

    /**
     * Fallback order: constellation placement for CONSTELLATION, otherwise the canonical site,
     * then a structure search, a vault-piece lookup for USURPER and an anchor-column scan. TIME
     * and GRAVITY run collision recovery first, and the canonical site is read again afterwards.
     */
    public static ChallengeData.Site locateSite(ServerLevel level, ChallengeKind kind, BlockPos origin) {
        if (kind == ChallengeKind.CONSTELLATION) {
            return ConstellationTrialPlacement.locate(level);
        }
        ChallengeData data = ChallengeData.get(level.getServer());
        ChallengeData.Site known = ChallengeRelics.canonical(level.getServer(), kind, null);
        if (known != null && (kind == ChallengeKind.TIME || kind == ChallengeKind.GRAVITY)) {
            ExistingTrialCollisionRecovery.recover(level, known.origin);
            known = ChallengeRelics.canonical(level.getServer(), kind, null);
        }
        if (known != null) return known;
        // The search starts at the world origin, not at the player, with radius 2000 and
        // skipKnownStructures set to false.
        BlockPos located = level.findNearestMapStructure(kind.structureTag(), BlockPos.ZERO, 2000, false);
        if (located == null) return null;
        // Loading the full chunk makes its structure starts and blocks available to the vault
        // lookup and column scan below.
        ChunkAccess locatedChunk = level.getChunk(located);
        // An arithmetic shift floors toward negative infinity, so block X -17 maps to chunk -2.
        ChunkPos chunk = new ChunkPos(located.getX() >> 4, located.getZ() >> 4);
        if (kind == ChallengeKind.TIME || kind == ChallengeKind.GRAVITY) {
            ExistingTrialCollisionRecovery.recover(level, located);
            known = ChallengeRelics.canonical(level.getServer(), kind, null);
            if (known != null) return known;
        }
        if (kind == ChallengeKind.USURPER) {
            ChallengeData.Site vault = locatedVaultSite(level, locatedChunk);
            if (vault != null) return vault;
        }
        // Scans the chunk's middle column from min Y up to, but not including, max Y. The lowest
        // anchor block for this kind becomes the site; for chunk X 3 the column X is 56.
        for (int y = level.getMinY(); y < level.getMaxY(); y++) {
            BlockPos pos = new BlockPos(chunk.getMiddleBlockX(), y, chunk.getMiddleBlockZ());
            if (level.getBlockState(pos).is(ChallengeBlocks.ANCHORS.get(kind)))
                return ChallengeRelics.canonical(level.getServer(), kind, data.site(kind, pos));
        }
        return null;
    }

    /**
     * Returns the canonical site for the first USURPER challenge piece found in a valid structure
     * start of the chunk, or null.
     */
    private static ChallengeData.Site locatedVaultSite(ServerLevel level, ChunkAccess chunk) {
        for (StructureStart start : chunk.getAllStarts().values()) {
            if (!start.isValid()) continue;
            for (StructurePiece piece : start.getPieces()) {
                if (piece instanceof ChallengeStructure.Piece vault && vault.kind == ChallengeKind.USURPER) {
                    return ChallengeRelics.canonical(level.getServer(), vault.kind,
                            ChallengeData.get(level.getServer()).site(vault.kind, vault.origin));
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when the client has not registered the snapshot channel.
     */
    public static void sync(ServerPlayer player) {
        if (!ServerPlayNetworking.canSend(player, SNAPSHOT)) return;
        ServerPlayNetworking.send(player, snapshot(player));
    }

    /**
     * A kind counts as visited once its "challenges/enter_<id>" advancement is done; if that
     * advancement is missing, the kind counts as not visited.
     */
    public static boolean hasVisited(ServerPlayer player, ChallengeKind kind) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(Crystalbound.id("challenges/enter_" + kind.id));
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    /**
     * Resolution order: the player's recorded discovery if its kind matches, then, only for
     * visited players, the canonical site. Failing that, the site is built from the structure
     * piece the player is standing in, if they are in the kind's dimension and in a loaded chunk.
     */
    private static ChallengeData.Site knownSite(
            ServerPlayer player, ChallengeKind kind) {
        var server = player.level().getServer();
        ChallengeData data = ChallengeData.get(server);
        ChallengeData.Site site = data.sites.get(
                data.discoveries.getOrDefault(player.getUUID(), Map.of()).get(kind));
        // The kind check rejects a recorded key that resolves to a site of another kind.
        if (site != null && site.kind == kind) return site;
        if (!hasVisited(player, kind)) return null;
        site = ChallengeRelics.canonical(server, kind, null);
        if (site == null && kind.dimension().equals(player.level().dimension())
                && player.level().hasChunkAt(player.blockPosition())) {
            for (StructurePiece piece : player.level().structureManager()
                    .getStructureWithPieceAt(player.blockPosition(), kind.structureTag()).getPieces()) {
                if (piece instanceof ChallengeStructure.Piece trial && trial.kind == kind) {
                    site = data.site(kind, trial.origin);
                    // USURPER sites also take the vault entrance height from the piece.
                    if (kind == ChallengeKind.USURPER) site.vaultEntranceY = trial.entranceY;
                    site = ChallengeRelics.canonical(server, kind, site);
                    break;
                }
            }
        }
        // Any site found is recorded, so even building a snapshot can add discoveries for the
        // player.
        if (site != null) data.discover(player.getUUID(), site);
        return site;
    }

    /**
     * Builds exactly one hint per kind in enum order, which the Snapshot decoder depends on. Kinds
     * with no known site get a stock hint, and SHADOW gets its own wording.
     */
    public static Snapshot snapshot(ServerPlayer player) {
        List<String> hints = new ArrayList<>();
        for (ChallengeKind kind : ChallengeKind.values()) {
            ChallengeData.Site site = knownSite(player, kind);
            if (site == null) {
                hints.add(kind == ChallengeKind.SHADOW
                        ? "No map needed. A Shadow Rift opens a wormhole directly to the Hollow Court while its trial is available."
                        : "Location unknown. Read this trial's chart to record a search area in your Codex.");
            } else {
                String line = (hasVisited(player, kind) ? exact(site) : lead(site))
                        + " " + ChallengeService.objective(site);
                // Ticks left until readyAt, both measured in overworld game time.
                long remaining = site.readyAt - player.level().getServer().overworld().getGameTime();
                // The wait is shown only for an idle site: not active, nothing pending and not
                // spent. USURPER rounds up to seconds (21 ticks gives 2); others round up to
                // minutes (1,201 ticks gives 2).
                if (remaining > 0 && !site.active && site.pending == 0 && !site.spent()) line += site.kind == ChallengeKind.USURPER
                        ? " Ready again in " + ((remaining + 19) / 20) + " seconds."
                        : " Ready again in " + ((remaining + 1199) / 1200) + " minutes.";
                hints.add(line);
            }
        }
        return new Snapshot(List.copyOf(hints));
    }

    /**
     * Full origin coordinates and dimension, used only for kinds the player has visited.
     */
    public static String exact(ChallengeData.Site site) {
        return site.kind.title + ": visited — X " + site.origin.getX() + ", Y " + site.origin.getY()
            + ", Z " + site.origin.getZ() + " in " + site.kind.dimension().identifier() + ".";
    }

    /**
     * A 1,000 by 1,000 block square aligned to multiples of SIZE, with inclusive bounds; for minX
     * 1000, maxX is 1999.
     */
    public record SearchArea(int minX, int minZ) {
        public static final int SIZE = 1_000;
        public int maxX() { return minX + SIZE - 1; }
        public int maxZ() { return minZ + SIZE - 1; }
        public boolean contains(BlockPos pos) {
            return pos.getX() >= minX && pos.getX() <= maxX()
                    && pos.getZ() >= minZ && pos.getZ() <= maxZ();
        }
    }

    /**
     * floorDiv rounds negatives down: X -1 gives -1000, so the area is -1000 to -1, whereas plain
     * division would put it in 0 to 999.
     */
    public static SearchArea searchArea(BlockPos pos) {
        return new SearchArea(
                Math.floorDiv(pos.getX(), SearchArea.SIZE) * SearchArea.SIZE,
                Math.floorDiv(pos.getZ(), SearchArea.SIZE) * SearchArea.SIZE);
    }

    /**
     * Reveals only the aligned square containing the origin, never the origin itself.
     */
    public static String lead(ChallengeData.Site site) {
        SearchArea area = searchArea(site.origin);
        return site.kind.title + ": search between (X " + area.minX() + ", Z " + area.minZ()
                + ") and (X " + area.maxX() + ", Z " + area.maxZ() + ") in "
                + site.kind.dimension().identifier() + " (1,000 x 1,000 blocks).";
    }

    /**
     * Rejects labels over 256 characters and NaN or infinite progress, then clamps progress into 0
     * to 1, so 1.3 becomes 1. The label limit matches the codec's readUtf(256).
     */
    public record Gauge(String label, float progress, int color) {
        public Gauge {
            if (label.length() > 256 || !Float.isFinite(progress))
                throw new IllegalArgumentException("Trial gauge");
            progress = Math.clamp(progress, 0F, 1F);
        }
    }

    /**
     * kind is an enum ordinal, or -1 when inactive. The length and gauge-count limits mirror the
     * codec's read limits, so a constructed status always decodes.
     */
    public record HudStatus(String dimension, String site, int kind, String title, String objective,
            List<Gauge> gauges) implements CustomPacketPayload {
        public HudStatus {
            // Copied before the size check, so the stored list cannot change after validation.
            gauges = List.copyOf(gauges);
            if (dimension.length() > 256 || site.length() > 256 || kind < -1
                    || kind >= ChallengeKind.values().length || title.length() > 256
                    || objective.length() > 2_048 || gauges.size() > 4)
                throw new IllegalArgumentException("Trial HUD");
        }

        /**
         * Active only with a non-empty site key and a real kind ordinal.
         */
        public boolean active() { return !site.isEmpty() && kind >= 0; }
        public static HudStatus inactive(String dimension) {
            return new HudStatus(dimension, "", -1, "", "", List.of());
        }

        /**
         * Wire order is dimension, site, kind, title, objective, gauge count, then label, float
         * progress and int color per gauge; encode and decode must stay in step. Decoded values go
         * through the record constructors, so their checks apply again.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, HudStatus> CODEC = new StreamCodec<>() {
            public HudStatus decode(RegistryFriendlyByteBuf buffer) {
                String dimension = buffer.readUtf(256), site = buffer.readUtf(256);
                int kind = buffer.readVarInt();
                String title = buffer.readUtf(256), objective = buffer.readUtf(2_048);
                int count = buffer.readVarInt();
                // The count is checked before looping, so a bad packet cannot demand an oversized
                // list.
                if (count < 0 || count > 4) throw new IllegalArgumentException("Trial gauge count");
                List<Gauge> gauges = new ArrayList<>();
                for (int i = 0; i < count; i++) gauges.add(new Gauge(buffer.readUtf(256), buffer.readFloat(),
                        buffer.readInt()));
                return new HudStatus(dimension, site, kind, title, objective, gauges);
            }
            public void encode(RegistryFriendlyByteBuf buffer, HudStatus value) {
                buffer.writeUtf(value.dimension, 256); buffer.writeUtf(value.site, 256);
                buffer.writeVarInt(value.kind); buffer.writeUtf(value.title, 256);
                buffer.writeUtf(value.objective, 2_048); buffer.writeVarInt(value.gauges.size());
                for (Gauge gauge : value.gauges) {
                    buffer.writeUtf(gauge.label, 256); buffer.writeFloat(gauge.progress);
                    buffer.writeInt(gauge.color);
                }
            }
        };

        public Type<HudStatus> type() { return HUD; }
    }

    /**
     * Region lists for one dimension. The shorter constructors derive non-circular barriers from
     * areas, and reuse areas as protected areas.
     */
    public record Locks(String dimension, List<AABB> areas, List<AABB> protectedAreas,
            List<TrialChains.Barrier> barriers) implements CustomPacketPayload {
        public Locks(String dimension, List<AABB> areas, List<AABB> protectedAreas) {
            this(dimension, areas, protectedAreas,
                    areas.stream().map(box -> new TrialChains.Barrier(box, false)).toList());
        }

        public Locks(String dimension, List<AABB> areas) { this(dimension, areas, areas); }

        public static final StreamCodec<RegistryFriendlyByteBuf, Locks> CODEC = new StreamCodec<>() {
            // Each box is read as six doubles, min X/Y/Z then max X/Y/Z; at most 256 boxes are
            // accepted per list.
            private List<AABB> boxes(RegistryFriendlyByteBuf buffer) {
                int count = buffer.readVarInt();
                if (count < 0 || count > 256) throw new IllegalArgumentException("Trial area count");
                List<AABB> boxes = new ArrayList<>();
                for (int i = 0; i < count; i++) boxes.add(new AABB(buffer.readDouble(), buffer.readDouble(),
                        buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
                return List.copyOf(boxes);
            }

            // Writes the count, then boxes in the same order the reader expects; a list over 256
            // would fail on decode.
            private void boxes(RegistryFriendlyByteBuf buffer, List<AABB> boxes) {
                buffer.writeVarInt(boxes.size());
                for (AABB box : boxes) {
                    buffer.writeDouble(box.minX); buffer.writeDouble(box.minY); buffer.writeDouble(box.minZ);
                    buffer.writeDouble(box.maxX); buffer.writeDouble(box.maxY); buffer.writeDouble(box.maxZ);
                }
            }

            // Field order is dimension, areas, protected areas, then barriers, matching encode.
            public Locks decode(RegistryFriendlyByteBuf buffer) {
                String dimension = buffer.readUtf(256);
                List<AABB> areas = boxes(buffer);
                List<AABB> protectedAreas = boxes(buffer);
                int count = buffer.readVarInt();
                if (count < 0 || count > 256) throw new IllegalArgumentException("Trial barrier count");
                List<TrialChains.Barrier> barriers = new ArrayList<>();
                // Each barrier is read as six doubles followed by its circular flag.
                for (int i = 0; i < count; i++) barriers.add(new TrialChains.Barrier(new AABB(buffer.readDouble(),
                        buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                        buffer.readDouble()), buffer.readBoolean()));
                return new Locks(dimension, areas, protectedAreas, List.copyOf(barriers));
            }

            public void encode(RegistryFriendlyByteBuf buffer, Locks value) {
                buffer.writeUtf(value.dimension, 256);
                boxes(buffer, value.areas);
                boxes(buffer, value.protectedAreas);
                buffer.writeVarInt(value.barriers.size());
                for (TrialChains.Barrier barrier : value.barriers) {
                    AABB box = barrier.bounds();
                    buffer.writeDouble(box.minX); buffer.writeDouble(box.minY); buffer.writeDouble(box.minZ);
                    buffer.writeDouble(box.maxX); buffer.writeDouble(box.maxY); buffer.writeDouble(box.maxZ);
                    buffer.writeBoolean(barrier.circular());
                }
            }
        };

        public Type<Locks> type() { return LOCKS; }
    }

    /**
     * Client request for a snapshot; the server reads kind but does not use it.
     */
    public record Request(int kind) implements CustomPacketPayload {
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = new StreamCodec<>() {
            public Request decode(RegistryFriendlyByteBuf buffer) { return new Request(buffer.readVarInt()); }
            public void encode(RegistryFriendlyByteBuf buffer, Request value) { buffer.writeVarInt(value.kind); }
        };

        public Type<Request> type() { return REQUEST; }
    }

    public record Snapshot(List<String> hints) implements CustomPacketPayload {
        // One hint per challenge kind, in enum order.
        public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC = new StreamCodec<>() {
            // No count is sent, so both sides must have the same number of ChallengeKind values.
            public Snapshot decode(RegistryFriendlyByteBuf buffer) {
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < ChallengeKind.values().length; i++) rows.add(buffer.readUtf(2_048));
                return new Snapshot(rows);
            }
            public void encode(RegistryFriendlyByteBuf buffer, Snapshot value) {
                for (String row : value.hints) buffer.writeUtf(row, 2_048);
            }
        };

        public Type<Snapshot> type() { return SNAPSHOT; }
    }

    /**
     * Returns inactive for dead, spectating or disconnected players. Otherwise it picks the
     * active, non-TEMPO site in the player's dimension where the player is a participant, is not
     * eliminated, has the origin chunk loaded and is inside the trial bounds. Sorting by key makes
     * the choice stable when several sites match.
     */
    public static HudStatus hudStatus(ServerPlayer player) {
        String dimension = player.level().dimension().identifier().toString();
        if (!player.isAlive() || player.isSpectator() || player.hasDisconnected()) return HudStatus.inactive(dimension);
        return ChallengeData.get(player.level().getServer()).sites.values().stream()
                .filter(site -> site.active && site.kind != ChallengeKind.TEMPO
                        && site.kind.dimension().equals(player.level().dimension())
                        && site.participants.contains(player.getUUID())
                        && !site.eliminated.contains(player.getUUID())
                        && player.level().hasChunkAt(site.origin)
                        && TrialChains.inside(site, player.getBoundingBox()))
                .sorted(Comparator.comparing(ChallengeData.Site::key))
                .findFirst().map(site -> siteHud(player.level(), site))
                .orElseGet(() -> HudStatus.inactive(dimension));
    }

    /**
     * Builds the gauges for one kind; TEMPO and any other kind without a case get no gauges.
     */
    private static HudStatus siteHud(ServerLevel level, ChallengeData.Site s) {
        var gauges = new ArrayList<Gauge>();
        switch (s.kind) {
            case SHADOW -> {
                // Shows regent health only in stage 3 with a known maximum; otherwise it shows
                // chambers cleared, and the Gauge constructor clamps the progress.
                if (s.stage == 3 && s.regentMaxHealth > 0)
                    gauges.add(health("Hollow Regent", s.regentHealth, s.regentMaxHealth, 0xFFAE86DF));
                else gauges.add(new Gauge("Chambers cleared: " + Math.clamp(s.stage, 0, 3) + " / 3",
                        s.stage / 3F, 0xFFAE86DF));
            }
            case TIME -> {
                if (s.stage < 2) {
                    // Stage 0 counts set bits in the low four bits of mask (0b1011 gives 3); stage
                    // 1 uses puzzle instead.
                    int done = s.stage == 0 ? Integer.bitCount(s.mask & 0xF) : s.puzzle;
                    gauges.add(new Gauge("Clock seals: " + Math.clamp(done, 0, 4) + " / 4",
                            done / 4F, 0xFF7FC6EE));
                } else gauges.add(new Gauge("Survival: "
                        + seconds(Math.max(0, 1_200 - s.ticks)) + " remaining", s.ticks / 1_200F, 0xFF7FC6EE));
            }
            case CATACLYSM -> {
                // Before stage 4, ticks wrap modulo the blast interval to count down to the next
                // blast. From stage 4, raw ticks run against the final delay, and once that
                // passes, a 40-tick stabilizing countdown is shown instead.
                int limit = s.stage >= 4 ? ChallengeService.REACTOR_FINAL_DELAY : ChallengeService.REACTOR_BLAST_INTERVAL;
                int ticks = s.stage >= 4 ? s.ticks : Math.floorMod(s.ticks, limit);
                String label = s.stage >= 4 && ticks >= limit
                        ? "Surge passed - stabilizing " + seconds(Math.max(0, limit + 40 - ticks))
                        : ((s.stage >= 4 ? "Final surge in " : "Pressure - blast in ")
                                + seconds(Math.max(0, limit - ticks)));
                gauges.add(new Gauge(label, ticks / (float) limit, 0xFFFFAA65));
            }
            case WORLDROOT -> {
                // Four root gauges, each measured against a maximum of 120; roots must have at
                // least four entries.
                for (int i = 0; i < 4; i++)
                    gauges.add(health("Root " + (i + 1), s.roots[i], 120F, 0xFF7DDD96));
            }
            case GRAVITY -> gauges.add(new Gauge("Pylons: " + s.puzzle + " / " + GravityTrial.ACTIVATIONS,
                    s.puzzle / (float) GravityTrial.ACTIVATIONS, 0xFFBC9CEB));
            case CLONE -> {
                // The boss is looked up by UUID in this level; no gauge is added if the entity is
                // not found there.
                Entity entity = s.boss == null ? null : level.getEntity(s.boss);
                if (entity instanceof LivingEntity living)
                    gauges.add(health("Reflection", living.getHealth(), living.getMaxHealth(), 0xFFF0BADA));
            }
            case CONSTELLATION -> {
                Entity entity = s.boss == null ? null : level.getEntity(s.boss);
                // Boss health with shield state is shown only in stage 6 with the sovereign
                // present; otherwise stars earned out of 6.
                if (s.stage == 6 && entity instanceof AstralSovereignEntity sovereign)
                    gauges.add(health(sovereign.exposed()
                            ? "Astral Sovereign - exposed" : "Astral Sovereign - shielded",
                            sovereign.getHealth(), sovereign.getMaxHealth(), 0xFFF3C87C));
                else gauges.add(new Gauge("Stars earned: " + Math.clamp(s.stage, 0, 6) + " / 6",
                        s.stage / 6F, 0xFFF3C87C));
            }
            case USURPER -> {
                Entity entity = s.boss == null ? null : level.getEntity(s.boss);
                // The guardian's health is shown in phase 4 of a modern vault. Otherwise the
                // defense countdown or general progress is shown, both with progress taken from
                // VaultTrial.progress.
                if (VaultEncounters.modern(s) && s.vaultPhase == 4 && entity instanceof LivingEntity boss)
                    gauges.add(health("Vault guardian", boss.getHealth(), boss.getMaxHealth(), 0xFFE3B67B));
                else if (VaultEncounters.defense(s))
                    gauges.add(new Gauge("Vault unlocks in "
                            + seconds(Math.max(0, VaultTrial.DEFENSE_TICKS - s.puzzle)),
                            VaultTrial.progress(level, s), 0xFFE3B67B));
                else gauges.add(new Gauge("Trial progress", VaultTrial.progress(level, s), 0xFFE3B67B));
            }
            default -> {}
        }
        return new HudStatus(level.dimension().identifier().toString(), s.key(), s.kind.ordinal(),
                s.kind.title, ChallengeService.objective(s), gauges);
    }

    /**
     * A maximum of zero or below gives progress 0; 45 of 120 gives 0.375 and the label "45 / 120".
     */
    private static Gauge health(String name, float health, float maximum, int color) {
        float progress = maximum > 0F ? health / maximum : 0F;
        return new Gauge(name + ": " + number(health) + " / " + number(maximum), progress, color);
    }

    /**
     * Whole values print without decimals, so 20.0 gives "20". Others get one decimal with the
     * ROOT locale, so 7.5 gives "7.5" whatever the server locale.
     */
    private static String number(float value) {
        return value == Math.round(value) ? Integer.toString(Math.round(value))
                : String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Rounds ticks up to whole seconds: 21 ticks gives "2s" and 0 gives "0s".
     */
    private static String seconds(int ticks) { return ((ticks + 19) / 20) + "s"; }

    public static void syncHud(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) syncHud(player);
    }

    /**
     * Sends when the status differs from the last one sent, and also on every 20th server tick as
     * a periodic refresh. Does nothing when the client lacks the HUD channel.
     */
    public static void syncHud(ServerPlayer player) {
        if (!ServerPlayNetworking.canSend(player, HUD)) return;
        HudStatus status = hudStatus(player);
        if (!status.equals(HUD_SENT.get(player.getUUID()))
                || player.level().getServer().getTickCount() % 20 == 0) {
            HUD_SENT.put(player.getUUID(), status);
            ServerPlayNetworking.send(player, status);
        }
    }

    /**
     * Empties all three per-player maps.
     */
    public static void clear() { SEARCH_COOLDOWN.clear(); VISITS_SENT.clear(); HUD_SENT.clear(); }
    /**
     * Static members only; no instances.
     */
    private ChallengeNetwork() {}
}
