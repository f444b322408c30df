// Stand-in for Minecraft's ServerAdvancementManager: advancements are their data files on the classpath.
package net.minecraft.server;

import java.util.*;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> loaded = new HashMap<>();

    /** The advancement read from data/<ns>/advancement/<path>.json, or null when there is no such file. */
    public AdvancementHolder get(Identifier id) {
        return loaded.computeIfAbsent(id, key -> {
            String path = "data/" + key.getNamespace() + "/advancement/" + key.getPath() + ".json";
            return getClass().getClassLoader().getResource(path) == null ? null : new AdvancementHolder(key);
        });
    }
}
