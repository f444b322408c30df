// Stand-in for Minecraft's ChunkGenerator: there is no world generator; only passed along.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
