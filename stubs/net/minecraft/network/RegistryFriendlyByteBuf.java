// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer that play payload codecs read and write.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
