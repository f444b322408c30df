// Stand-in for Minecraft's SoundEvent: holds only the members that Crystalbound calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {}
