// Stand-in for Minecraft's AbstractContainerMenu (the player's own inventory menu): holds only what Crystalbound calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    private final Inventory inventory;
    /** What the client was last sent: a copy of every slot. */
    public final List<ItemStack> remoteSlots = new ArrayList<>();

    public AbstractContainerMenu(Inventory inventory) { this.inventory = inventory; }

    public void sendAllDataToRemote() {
        remoteSlots.clear();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) remoteSlots.add(inventory.getItem(slot).copy());
    }
}
