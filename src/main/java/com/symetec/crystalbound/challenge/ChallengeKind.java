package com.symetec.crystalbound.challenge;

import com.symetec.crystalbound.Crystalbound;
import com.symetec.crystalbound.power.Power;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * The trial kinds, in the order the network and the charts share: ordinals index the Codex
 * snapshot, the HUD and the visit bits.
 */
public enum ChallengeKind {
    /**
     * Saved sites and discoveries store name(), so renaming a constant makes its saved rows fail
     * to load.
     */
    TIME(Power.TIME, "Chronal Clock"),
    WORLDROOT(Power.WORLDROOT, "Worldroot Grove"),
    CATACLYSM(Power.CATACLYSM, "Ruin Reactor"),
    USURPER(Power.USURPER, "Usurper Vault"),
    GRAVITY(Power.GRAVITY, "Inversion Spire"),
    SHADOW(Power.SHADOW, "Hollow Court"),
    TEMPO(Power.TEMPO, "Midnight Ascent"),
    CLONE(Power.CLONE, "Reflection Arena"),
    CONSTELLATION(Power.CONSTELLATION, "Constellation Observatory");

    public final Power power;
    public final String title;
    public final String id;
    private final TagKey<Structure> structureTag;

    ChallengeKind(Power power, String title) {
        this.power = power;
        this.title = title;
        // TIME gives "time"; Locale.ROOT keeps the lowercasing the same under any system locale.
        this.id = name().toLowerCase(Locale.ROOT);
        // The structure tag is the mod's namespace with the id, such as crystalbound:time.
        this.structureTag = TagKey.create(Registries.STRUCTURE, Crystalbound.id(id));
    }

    /** Every trial lives in the overworld. */
    public ResourceKey<Level> dimension() { return Level.OVERWORLD; }

    public TagKey<Structure> structureTag() { return structureTag; }
}
