// Stand-in for Minecraft's AttributeInstance.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;

public class AttributeInstance {
  private final Holder<Attribute> attribute;
  private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
  private double baseValue;
  public AttributeInstance(Holder<Attribute> attribute) { this.attribute = attribute; baseValue = attribute.value().defaultValue(); }
  public void setBaseValue(double value) { baseValue = value; }
  public void addTransientModifier(AttributeModifier modifier) {
    if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
  }
  public boolean removeModifier(Identifier id) { return modifiers.remove(id) != null; }
  public double getValue() {
    double value = baseValue;
    for (AttributeModifier m : modifiers.values()) value *= 1 + m.amount();
    return attribute.value().sanitizeValue(value);
  }
}
