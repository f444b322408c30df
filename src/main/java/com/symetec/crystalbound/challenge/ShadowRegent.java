package com.symetec.crystalbound.challenge;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** The Hollow Regent fight of the Shadow trial's last stage. */
public final class ShadowRegent {
    public static void clear() {}

    /** Removes tendrils and warnings and resets the lamp and Regent gauges; harmless for other kinds. */
    public static void cleanup(ServerLevel level, ChallengeData.Site site) {
        for (UUID id : site.tendrils) { Entity e = level.getEntity(id); if (e != null) e.discard(); }
        for (UUID id : site.warnings) { Entity e = level.getEntity(id); if (e != null) e.discard(); }
        site.tendrils.clear(); site.warnings.clear();
        site.lamps = 0; site.regentPhase = 0; site.regentHealth = 0; site.regentMaxHealth = 0;
    }

    public static void update(ServerLevel level, ChallengeData.Site site, List<ServerPlayer> players) {}

    private ShadowRegent() {}
}
