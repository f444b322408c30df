// Stand-in for Fabric API's Event.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.*;

/**
 * Has no listener phases, unlike Fabric's Event, which supports phase-ordered registration.
 */
public class Event<T> {
  private final Function<T[], T> factory;
  private T[] listeners;
  private T invoker;
  @SuppressWarnings("unchecked")
  Event(Class<? super T> type, Function<T[], T> factory) { this.factory = factory; listeners = (T[]) Array.newInstance(type, 0); invoker = factory.apply(listeners); }
  public final T invoker() { return invoker; }
  public void register(T listener) {
    listeners = Arrays.copyOf(listeners, listeners.length + 1);
    listeners[listeners.length - 1] = Objects.requireNonNull(listener);
    invoker = factory.apply(listeners.clone());
  }
}
