/*
 * Sends one player's Midnight Ascent state to their client as a custom play payload, with a codec
 * registered for the clientbound direction. Sending is skipped for clients that cannot receive the
 * type, and clearing sends a snapshot with phase -1.
 */
package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.Crystalbound;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** The per-player Midnight Ascent state sent to the client; phase -1 clears it. */
public final class TempoTrialPayload {
    public static final CustomPacketPayload.Type<Snapshot> TYPE = new CustomPacketPayload.Type<>(Crystalbound.id("tempo_trial"));

    /**
     * The run number is the same value TempoCourse seeds each gate's lane and bar from, so the
     * client can rebuild that run's course.
     */
    public record Snapshot(String dimension, BlockPos origin, int phase, int ticks, int checkpoint, int strikes, int lane, long run)
            implements CustomPacketPayload {
        /**
         * The dimension string is capped at 256 characters, the counters travel as VarInts and run
         * as a full long.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC = new StreamCodec<>() {
            public Snapshot decode(RegistryFriendlyByteBuf b) {
                return new Snapshot(b.readUtf(256), b.readBlockPos(), b.readVarInt(), b.readVarInt(), b.readVarInt(),
                        b.readVarInt(), b.readVarInt(), b.readLong());
            }
            public void encode(RegistryFriendlyByteBuf b, Snapshot v) {
                // This order must match decode field for field, or the client would misread every
                // value after the first mismatch.
                b.writeUtf(v.dimension, 256); b.writeBlockPos(v.origin); b.writeVarInt(v.phase); b.writeVarInt(v.ticks);
                b.writeVarInt(v.checkpoint); b.writeVarInt(v.strikes); b.writeVarInt(v.lane); b.writeLong(v.run);
            }
        };

        public Type<Snapshot> type() { return TYPE; }
    }

    public static void register() { PayloadTypeRegistry.clientboundPlay().register(TYPE, Snapshot.CODEC); }

    public static void send(ServerPlayer p, Snapshot s) {
        if (ServerPlayNetworking.canSend(p, TYPE)) ServerPlayNetworking.send(p, s);
    }

    /**
     * Only phase -1 marks the clear; the other fields are filler values the client need not use.
     */
    public static void clear(ServerPlayer p) { send(p, new Snapshot("", BlockPos.ZERO, -1, 0, 0, 0, -1, 0)); }

    private TempoTrialPayload() {}
}
