// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;

import java.util.*;

public interface Component {
  String getString();
  static MutableComponent literal(String text) { return new MutableComponent(text, List.of()); }
  static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, Arrays.asList(args.clone())); }
}
