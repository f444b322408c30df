// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

public class ParticleTypes {
  public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark"), ENCHANT = new SimpleParticleType("enchant"),
      EXPLOSION_EMITTER = new SimpleParticleType("explosion_emitter"), FLAME = new SimpleParticleType("flame"), HAPPY_VILLAGER = new SimpleParticleType("happy_villager"),
      LAVA = new SimpleParticleType("lava"), REVERSE_PORTAL = new SimpleParticleType("reverse_portal"), SMOKE = new SimpleParticleType("smoke");
}
