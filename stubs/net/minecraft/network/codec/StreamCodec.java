// Stand-in for Minecraft's StreamCodec: holds only the members that Crystalbound calls.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);
    void encode(B buffer, V value);
}
