// Stand-in for Fabric API's ServerEntityEvents: only what Crystalbound calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    /** Fired by ServerLevel when an entity is added to it. */
    public static final Event<Load> ENTITY_LOAD = EventFactory.createArrayBacked(Load.class, ls -> (e, w) -> { for (Load l : ls) l.onLoad(e, w); });

    @FunctionalInterface public interface Load { void onLoad(Entity entity, ServerLevel world); }

    private ServerEntityEvents() {}
}
