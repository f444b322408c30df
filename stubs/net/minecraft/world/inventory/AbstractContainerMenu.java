// Stand-in for Minecraft's AbstractContainerMenu (there is no client to resync).
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
  public void sendAllDataToRemote() {}
}
