// Stand-in for Minecraft's Display entities: holds only the members that Crystalbound calls (no rendering).
package net.minecraft.world.entity;

import com.mojang.math.Transformation;
import net.minecraft.util.Brightness;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    private Transformation transformation;
    private float width, height, viewRange = 1.0F;
    private Brightness brightnessOverride;

    protected Display(EntityType<?> type, Level level) { super(type, level); }

    public void setTransformation(Transformation transformation) { this.transformation = transformation; }
    public Transformation getTransformation() { return transformation; }
    public void setWidth(float width) { this.width = width; }
    public float getWidth() { return width; }
    public void setHeight(float height) { this.height = height; }
    public float getHeight() { return height; }
    public void setViewRange(float range) { viewRange = range; }
    public float getViewRange() { return viewRange; }
    public void setBrightnessOverride(Brightness brightness) { brightnessOverride = brightness; }
    public Brightness getBrightnessOverride() { return brightnessOverride; }

    public static class ItemDisplay extends Display {
        private ItemStack itemStack = ItemStack.EMPTY;
        private ItemDisplayContext itemTransform = ItemDisplayContext.NONE;

        public ItemDisplay(EntityType<?> type, Level level) { super(type, level); }

        public ItemStack getItemStack() { return itemStack; }
        public void setItemStack(ItemStack stack) { itemStack = stack.copy(); }
        public ItemDisplayContext getItemTransform() { return itemTransform; }
        public void setItemTransform(ItemDisplayContext transform) { itemTransform = transform; }
    }
}
