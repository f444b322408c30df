// Stand-in for Fabric API's PacketSender (unused; the join event passes null).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
