// Stand-in for Fabric API's GameRuleFactory.
package net.fabricmc.fabric.api.gamerule.v1;

import net.minecraft.world.level.*;

public class GameRuleFactory {
  public static GameRules.Type<GameRules.BooleanValue> createBooleanRule(boolean defaultValue) { return new GameRules.Type<>(() -> new GameRules.BooleanValue(defaultValue)); }
}
