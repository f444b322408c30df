/*
 * Defines three custom payloads and their codecs. Two go from server to client, carrying a
 * player's power state and gravity direction, and one goes from client to server to ask for a
 * slot's activation. register must run before anything is sent: it registers the payload types,
 * routes activation requests straight to PowerService.activate and sends both syncs when a player
 * joins. sync and syncGravity read the current server state on each call. They skip a player whose
 * client cannot receive that payload. The State codec writes and reads its fields in one fixed
 * order that both sides must keep.
 */
package com.symetec.crystalbound.network;

import com.symetec.crystalbound.Crystalbound;
import com.symetec.crystalbound.power.CrystalDiscovery;
import com.symetec.crystalbound.power.GravityPhysics;
import com.symetec.crystalbound.power.Power;
import com.symetec.crystalbound.power.PowerService;
import com.symetec.crystalbound.power.PowerState;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** A player's power state and gravity direction for the client (each sent on join and on change), and the client's activation request. */
public final class PowerNetwork {
    public static final CustomPacketPayload.Type<State> STATE = new CustomPacketPayload.Type<>(Crystalbound.id("power_state"));
    public static final CustomPacketPayload.Type<Gravity> GRAVITY = new CustomPacketPayload.Type<>(Crystalbound.id("gravity"));
    public static final CustomPacketPayload.Type<Activate> ACTIVATE = new CustomPacketPayload.Type<>(Crystalbound.id("activate_power"));

    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(STATE, State.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(GRAVITY, Gravity.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ACTIVATE, Activate.CODEC);
        // The slot number arrives unchecked here. PowerService.activate gates it through
        // slotUsable, where an out-of-range slot reads as empty.
        ServerPlayNetworking.registerGlobalReceiver(ACTIVATE, (payload, context) -> PowerService.activate(context.player(), payload.slot()));
        // Both payloads are sent on join, so a client starts from the saved slots and the current
        // gravity.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> { sync(handler.player); syncGravity(handler.player); });
    }

    public static void sync(ServerPlayer player) {
        // canSend is false when the client has not registered this payload type, and then nothing
        // is sent.
        if (!ServerPlayNetworking.canSend(player, STATE)) return;
        PowerState state = PowerService.state(player);
        List<String> slots = new ArrayList<>();
        // Every slot is sent, with empty ones as an empty string, so the list always has SLOTS
        // entries and keeps each power at its slot position.
        for (int i = 0; i < PowerState.SLOTS; i++) slots.add(state.owned(i) == null ? "" : state.owned(i).id());
        List<String> discovered = new ArrayList<>();
        for (Power power : Power.values()) if (state.discovered(power)) discovered.add(power.id());
        BitSet ingredients = new BitSet();
        // Only bits below INGREDIENT_COUNT are copied, which keeps the encoded word count within
        // the limit the decoder accepts.
        for (int bit = 0; bit < CrystalDiscovery.INGREDIENT_COUNT; bit++) if (state.ingredient(bit)) ingredients.set(bit);
        ServerPlayNetworking.send(player, new State(slots, discovered, ingredients, state.inTrial()));
    }

    public static void syncGravity(ServerPlayer player) {
        // The direction is sent as its enum ordinal, and DOWN is sent when no change is recorded.
        if (ServerPlayNetworking.canSend(player, GRAVITY))
            ServerPlayNetworking.send(player, new Gravity(GravityPhysics.direction(player).ordinal()));
    }

    /** Ingredients holds the discovered ingredient bits of CrystalDiscovery's table. */
    public record State(List<String> slots, List<String> discovered, BitSet ingredients, boolean inTrial) implements CustomPacketPayload {
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC = new StreamCodec<>() {
            public State decode(RegistryFriendlyByteBuf buffer) {
                List<String> slots = strings(buffer), discovered = strings(buffer);
                long[] words = new long[buffer.readVarInt()];
                // Rejects a word count above the number of 64-bit words needed for
                // INGREDIENT_COUNT bits, rounded up. If that count were 70, for example, (70 + 63)
                // / 64 = 2 words would be the most accepted. The check runs before any long is
                // read.
                if (words.length > (CrystalDiscovery.INGREDIENT_COUNT + 63) / 64) throw new IllegalArgumentException("Ingredient bits");
                for (int i = 0; i < words.length; i++) words[i] = buffer.readLong();
                // The trial flag is read last, matching the order encode writes in.
                return new State(slots, discovered, BitSet.valueOf(words), buffer.readBoolean());
            }
            public void encode(RegistryFriendlyByteBuf buffer, State value) {
                strings(buffer, value.slots); strings(buffer, value.discovered);
                // toLongArray drops trailing zero words, so an empty set is sent as a count of 0
                // with no longs after it.
                long[] words = value.ingredients.toLongArray();
                buffer.writeVarInt(words.length);
                for (long word : words) buffer.writeLong(word);
                buffer.writeBoolean(value.inTrial);
            }
        };

        public Type<State> type() { return STATE; }
    }

    /**
     * Carries a Direction as its ordinal, as written by syncGravity.
     */
    public record Gravity(int direction) implements CustomPacketPayload {
        public static final StreamCodec<RegistryFriendlyByteBuf, Gravity> CODEC = new StreamCodec<>() {
            public Gravity decode(RegistryFriendlyByteBuf buffer) { return new Gravity(buffer.readVarInt()); }
            public void encode(RegistryFriendlyByteBuf buffer, Gravity value) { buffer.writeVarInt(value.direction); }
        };

        public Type<Gravity> type() { return GRAVITY; }
    }

    /** Sent by the client to use the power in one slot. */
    public record Activate(int slot) implements CustomPacketPayload {
        public static final StreamCodec<RegistryFriendlyByteBuf, Activate> CODEC = new StreamCodec<>() {
            public Activate decode(RegistryFriendlyByteBuf buffer) { return new Activate(buffer.readVarInt()); }
            public void encode(RegistryFriendlyByteBuf buffer, Activate value) { buffer.writeVarInt(value.slot); }
        };

        public Type<Activate> type() { return ACTIVATE; }
    }

    private static List<String> strings(RegistryFriendlyByteBuf buffer) {
        int count = buffer.readVarInt();
        // The count is capped at the number of powers, which covers both the three slot names and
        // the discovered list. A negative or larger count stops decoding.
        if (count < 0 || count > Power.values().length) throw new IllegalArgumentException("Power list");
        List<String> rows = new ArrayList<>();
        // Each string is capped at 64 characters, the same cap the writer uses.
        for (int i = 0; i < count; i++) rows.add(buffer.readUtf(64));
        // The list handed to the record cannot be modified.
        return List.copyOf(rows);
    }

    private static void strings(RegistryFriendlyByteBuf buffer, List<String> rows) {
        buffer.writeVarInt(rows.size());
        for (String row : rows) buffer.writeUtf(row, 64);
    }

    private PowerNetwork() {}
}
