/*
 * Holds one player's power loadout: three slots filled from the front, the discovered powers,
 * pending returns, discovered ingredient bits, and the trial and suppression flags. Equipping or
 * replacing a power also marks it discovered, so any power that has been slotted stays discovered.
 * slotUsable combines the checks that activation depends on. save and load convert the slots, the
 * power sets, the ingredient bits and the trial flag to and from NBT. suppressed and borrowedSlot
 * are not saved, so after a load they are false and -1.
 */
package com.symetec.crystalbound.power;

import java.util.BitSet;
import java.util.EnumSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** One player's three power slots, discoveries and trial flags. */
public final class PowerState {
    public static final int SLOTS = 3;
    private final Power[] slots = new Power[SLOTS];
    private final Set<Power> discovered = EnumSet.noneOf(Power.class);
    private final Set<Power> pendingExtremeReturns = EnumSet.noneOf(Power.class);
    private final BitSet ingredients = new BitSet(CrystalDiscovery.INGREDIENT_COUNT);
    private boolean inTrial, suppressed;
    /**
     * -1 means no slot is borrowed. Real slot indexes run from 0 to 2.
     */
    private int borrowedSlot = -1;

    public boolean discoverPower(Power power) { return discovered.add(power); }

    /** Sets an ingredient bit; -1 marks an item outside the table and is never new. */
    public boolean discoverIngredient(int bit) {
        // A negative bit is rejected first, because BitSet.get would throw on it. A bit that is
        // already set also returns false.
        if (bit < 0 || ingredients.get(bit)) return false;
        ingredients.set(bit);
        return true;
    }

    public boolean discovered(Power power) { return discovered.contains(power); }
    public boolean ingredient(int bit) { return bit >= 0 && ingredients.get(bit); }

    /** Puts the power into the first free slot and discovers it; -1 when all three are taken. */
    public int equip(Power power) {
        // Scans from slot 0, so with slots 0 and 2 filled the power goes into slot 1. Nothing
        // stops the same power from filling two slots.
        for (int i = 0; i < SLOTS; i++) if (slots[i] == null) { slots[i] = power; discovered.add(power); return i; }
        return -1;
    }

    /** Swaps the equipped from-power for the to-power in its slot; false if from is not equipped. */
    public boolean replace(Power from, Power to) {
        // Only the first slot holding the from-power is changed.
        for (int i = 0; i < SLOTS; i++) if (slots[i] == from) { slots[i] = to; discovered.add(to); return true; }
        return false;
    }

    /**
     * A slot outside 0 to 2 reads as empty instead of throwing, which also makes slotUsable false
     * for it.
     */
    public Power owned(int slot) { return slot >= 0 && slot < SLOTS ? slots[slot] : null; }
    public boolean owns(Power power) { for (Power p : slots) if (p == power) return true; return false; }
    /**
     * A slot is usable only when it is filled, the player is not suppressed, and it is not the
     * borrowed slot.
     */
    public boolean slotUsable(int slot) { return owned(slot) != null && !suppressed && slot != borrowedSlot; }
    public boolean slotBound(int slot) { return slot == borrowedSlot; }
    public int borrowedSlot() { return borrowedSlot; }
    public boolean suppressed() { return suppressed; }
    public boolean inTrial() { return inTrial; }
    public Set<Power> pendingExtremeReturns() { return pendingExtremeReturns; }
    public void trialLoadout() { inTrial = true; }
    public void clearTrial() { inTrial = false; }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // An empty slot is written as an empty string, which power turns back into null on load.
        for (int i = 0; i < SLOTS; i++) tag.putString("Slot" + i, slots[i] == null ? "" : slots[i].name());
        tag.put("Discovered", names(discovered));
        tag.put("Returns", names(pendingExtremeReturns));
        ListTag bits = new ListTag();
        // Each set bit gets its own row: bits 2 and 5 give two rows, with Bit 2 and Bit 5.
        for (int bit = ingredients.nextSetBit(0); bit >= 0; bit = ingredients.nextSetBit(bit + 1)) {
            CompoundTag row = new CompoundTag();
            row.putInt("Bit", bit);
            bits.add(row);
        }
        tag.put("Ingredients", bits);
        tag.putBoolean("InTrial", inTrial);
        return tag;
    }

    static PowerState load(CompoundTag tag) {
        PowerState state = new PowerState();
        for (int i = 0; i < SLOTS; i++) state.slots[i] = power(tag.getStringOr("Slot" + i, ""));
        powers(tag.getListOrEmpty("Discovered"), state.discovered);
        powers(tag.getListOrEmpty("Returns"), state.pendingExtremeReturns);
        for (Tag row : tag.getListOrEmpty("Ingredients"))
            if (row instanceof CompoundTag bit) state.discoverIngredient(bit.getIntOr("Bit", -1));
        state.inTrial = tag.getBooleanOr("InTrial", false);
        return state;
    }

    private static ListTag names(Set<Power> powers) {
        ListTag list = new ListTag();
        for (Power power : powers) {
            CompoundTag row = new CompoundTag();
            row.putString("Power", power.name());
            list.add(row);
        }
        return list;
    }
    private static void powers(ListTag list, Set<Power> out) {
        for (Tag tag : list) if (tag instanceof CompoundTag row) {
            Power power = power(row.getStringOr("Power", ""));
            if (power != null) out.add(power);
        }
    }
    private static Power power(String name) {
        // An empty or unknown name gives null, so an unrecognised power name empties its slot or
        // is dropped from its set instead of failing the load.
        try { return name.isEmpty() ? null : Power.valueOf(name); } catch (IllegalArgumentException e) { return null; }
    }
}
