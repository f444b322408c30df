package com.symetec.crystalbound.challenge;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Ambience of the trial sites. */
public final class TrialAtmosphere {
    /** The plain buildings hold no decoration beyond their protected blocks, so there is nothing to place. */
    public static void decorate(ServerLevel level, ChallengeData.Site s) {}

    /** A drift of particles over each loaded anchor every two seconds. */
    public static void tick(ServerLevel level, ChallengeData.Site s) {
        // Every 40 ticks of the site's level, which is two seconds.
        if (level.getGameTime() % 40 != 0) return;
        Vec3 c = Vec3.atCenterOf(s.origin).add(0, 1.5, 0);
        // Six particles spread 0.6 around 1.5 above the anchor's centre; Shadow sites use
        // reverse-portal particles.
        level.sendParticles(s.kind == ChallengeKind.SHADOW ? ParticleTypes.REVERSE_PORTAL : ParticleTypes.ENCHANT,
                c.x, c.y, c.z, 6, 0.6, 0.6, 0.6, 0.02);
    }

    private TrialAtmosphere() {}
}
