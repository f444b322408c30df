// Stand-in for Minecraft's Prediction: holds only the constant that Crystalbound passes.
package net.minecraft.util;

public enum Prediction { SERVER_ONLY }
