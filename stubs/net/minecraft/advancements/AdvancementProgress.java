// Stand-in for Minecraft's AdvancementProgress: the criteria granted so far; done once one is granted.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> granted = new HashSet<>();

    public boolean grantProgress(String criterion) { return granted.add(criterion); }
    public boolean isDone() { return !granted.isEmpty(); }
}
