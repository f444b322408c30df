// Stand-in for Fabric Loader's FabricLoader.
package net.fabricmc.loader.api;

import com.google.gson.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.function.*;

public class FabricLoader {
  private static final FabricLoader INSTANCE = new FabricLoader();
  public static FabricLoader getInstance() { return INSTANCE; }
  public <T> void invokeEntrypoints(String key, Class<T> type, Consumer<? super T> invoker) {
    try {
      for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
        JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(url.openStream())).getAsJsonObject().getAsJsonObject("entrypoints");
        // Only plain class-name entries are built; Fabric Loader also accepts object entries and
        // method references.
        if (entrypoints != null && entrypoints.has(key)) for (var name : entrypoints.getAsJsonArray(key))
          invoker.accept(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
      }
    } catch (ReflectiveOperationException | IOException e) { throw new IllegalStateException("Could not run the " + key + " entrypoints", e); }
  }
}
