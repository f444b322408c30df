/*
 * Registers one boolean world rule, "allowExtremeTrials", in the misc category with a default of
 * true, and reads it for a level. register must run first, because the key field stays null until
 * then.
 */
package com.symetec.crystalbound;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleFactory;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;

/** The world rule that switches the Extreme trials on or off; on by default. */
public final class CrystalGameRules {
    public static GameRules.Key<GameRules.BooleanValue> ALLOW_EXTREME_TRIALS;

    public static void register() {
        ALLOW_EXTREME_TRIALS = GameRuleRegistry.register("allowExtremeTrials", GameRules.Category.MISC,
                GameRuleFactory.createBooleanRule(true));
    }

    /**
     * Reads the rule from that level's own game rules.
     */
    public static boolean allowExtremeTrials(ServerLevel level) {
        return level.getGameRules().getBoolean(ALLOW_EXTREME_TRIALS);
    }

    private CrystalGameRules() {}
}
