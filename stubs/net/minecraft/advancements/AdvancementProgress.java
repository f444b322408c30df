// Stand-in for Minecraft's AdvancementProgress.
package net.minecraft.advancements;

import java.util.*;

public class AdvancementProgress {
  private final Set<String> granted = new HashSet<>();
  public boolean grantProgress(String criterion) { return granted.add(criterion); }
  /**
   * Done after any one criterion, unlike Minecraft, which checks its requirements.
   */
  public boolean isDone() { return !granted.isEmpty(); }
}
