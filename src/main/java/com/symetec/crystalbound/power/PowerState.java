package com.symetec.crystalbound.power;

import java.util.BitSet;
import java.util.EnumSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/** One player's three power slots, discoveries and trial flags. */
public final class PowerState {
    public static final int SLOTS = 3;
    private final Power[] slots = new Power[SLOTS];
    private final Set<Power> discovered = EnumSet.noneOf(Power.class);
    private final Set<Power> pendingExtremeReturns = EnumSet.noneOf(Power.class);
    private final BitSet ingredients = new BitSet(CrystalDiscovery.INGREDIENT_COUNT);
    private boolean inTrial, suppressed;
    private int borrowedSlot = -1;

    public boolean discoverPower(Power power) { return discovered.add(power); }

    /** Sets an ingredient bit; -1 marks an item outside the table and is never new. */
    public boolean discoverIngredient(int bit) {
        if (bit < 0 || ingredients.get(bit)) return false;
        ingredients.set(bit);
        return true;
    }

    public boolean discovered(Power power) { return discovered.contains(power); }
    public boolean ingredient(int bit) { return bit >= 0 && ingredients.get(bit); }

    /** Puts the power into the first free slot and discovers it; -1 when all three are taken. */
    public int equip(Power power) {
        for (int i = 0; i < SLOTS; i++) if (slots[i] == null) { slots[i] = power; discovered.add(power); return i; }
        return -1;
    }

    /** Swaps the equipped from-power for the to-power in its slot; false if from is not equipped. */
    public boolean replace(Power from, Power to) {
        for (int i = 0; i < SLOTS; i++) if (slots[i] == from) { slots[i] = to; discovered.add(to); return true; }
        return false;
    }

    public Power owned(int slot) { return slot >= 0 && slot < SLOTS ? slots[slot] : null; }
    public boolean owns(Power power) { for (Power p : slots) if (p == power) return true; return false; }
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
        for (int i = 0; i < SLOTS; i++) tag.putString("Slot" + i, slots[i] == null ? "" : slots[i].name());
        tag.putString("Discovered", names(discovered));
        tag.putString("Returns", names(pendingExtremeReturns));
        tag.putString("Ingredients", ingredients.toString());
        tag.putBoolean("InTrial", inTrial);
        return tag;
    }

    static PowerState load(CompoundTag tag) {
        PowerState state = new PowerState();
        for (int i = 0; i < SLOTS; i++) state.slots[i] = power(tag.getStringOr("Slot" + i, ""));
        for (String name : tag.getStringOr("Discovered", "").split(",")) if (power(name) != null) state.discovered.add(power(name));
        for (String name : tag.getStringOr("Returns", "").split(",")) if (power(name) != null) state.pendingExtremeReturns.add(power(name));
        for (String bit : tag.getStringOr("Ingredients", "{}").replaceAll("[{} ]", "").split(","))
            if (!bit.isEmpty()) state.ingredients.set(Integer.parseInt(bit));
        state.inTrial = tag.getBooleanOr("InTrial", false);
        return state;
    }

    private static String names(Set<Power> powers) { return String.join(",", powers.stream().map(Power::name).toList()); }
    private static Power power(String name) {
        try { return name.isEmpty() ? null : Power.valueOf(name); } catch (IllegalArgumentException e) { return null; }
    }
}
