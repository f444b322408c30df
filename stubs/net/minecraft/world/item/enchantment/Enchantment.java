// Stand-in for Minecraft's Enchantment: only its description; a test enchants a stack with Holder.direct(new Enchantment(...)).
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description) {}
