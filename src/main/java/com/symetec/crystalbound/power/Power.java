package com.symetec.crystalbound.power;

import java.util.Locale;

/** Every power a crystal can hold; the last nine are the trial powers. */
public enum Power {
    HARVEST, LANTERN, STATIC, BRAMBLE, PROSPECTOR, MEND, TURRET, VEIL, MINIATURE, AETHER, SUN, KINETIC, EMBER, TIDE,
    STONE, FOCUS, TELEKINESIS, GAMBIT, GRAVE, FURY, SIPHON, ORBIT,
    TIME, WORLDROOT, CATACLYSM, USURPER, GRAVITY, SHADOW, TEMPO, CLONE, CONSTELLATION;

    /**
     * Item and network ids use this lowercase form, for example "telekinesis". Saved data uses
     * name().
     */
    public String id() { return name().toLowerCase(Locale.ROOT); }
}
