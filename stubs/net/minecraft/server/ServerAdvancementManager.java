// Stand-in for Minecraft's ServerAdvancementManager: advancements are their data files.
package net.minecraft.server;

import java.util.*;
import net.minecraft.advancements.*;
import net.minecraft.resources.*;

public class ServerAdvancementManager {
  private final Map<Identifier, AdvancementHolder> loaded = new HashMap<>();
  public AdvancementHolder get(Identifier id) {
    return loaded.computeIfAbsent(id, key -> {
      String path = "data/" + key.getNamespace() + "/advancement/" + key.getPath() + ".json";
      // Any matching file on the classpath counts as an advancement, and its contents are never
      // read.
      return getClass().getClassLoader().getResource(path) == null ? null : new AdvancementHolder(key);
    });
  }
}
