// Stand-in for Minecraft's Packet: a marker for what a connection sends.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
