// Stand-in for Minecraft's Display entities: no renderer, so rendering settings are not kept.
package net.minecraft.world.entity;

import com.mojang.math.*;
import net.minecraft.util.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public abstract class Display extends Entity {
  protected Display(EntityType<?> type, Level level) { super(type, level); }
  public void setTransformation(Transformation transformation) {}
  public void setWidth(float width) {}
  public void setHeight(float height) {}
  public void setViewRange(float range) {}
  public void setBrightnessOverride(Brightness brightness) {}
  public static class ItemDisplay extends Display {
    private ItemStack itemStack = ItemStack.EMPTY;
    public ItemDisplay(EntityType<?> type, Level level) { super(type, level); }
    public ItemStack getItemStack() { return itemStack; }
    public void setItemStack(ItemStack stack) { itemStack = stack.copy(); }
    public void setItemTransform(ItemDisplayContext transform) {}
  }
}
