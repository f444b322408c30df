// Stand-in for Minecraft's MutableComponent: no language or styles, so a translation shows its key.
package net.minecraft.network.chat;

import java.util.*;
import net.minecraft.*;

public record MutableComponent(String text, List<Object> args) implements Component {
  /**
   * The formatting is ignored and nothing changes, unlike Minecraft, which applies it.
   */
  public MutableComponent withStyle(ChatFormatting... formatting) { return this; }
  @Override public String getString() { return text; }
}
