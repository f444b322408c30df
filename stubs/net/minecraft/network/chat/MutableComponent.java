// Stand-in for Minecraft's MutableComponent: literal or translatable text with formatting and appended parts.
package net.minecraft.network.chat;

import java.util.*;
import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private final List<ChatFormatting> formats = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    /** Stand-in helper: the translation key, or null for literal text. */
    public String translationKey() { return key; }
    /** Stand-in helper: the translation arguments. */
    public List<Object> translationArgs() { return List.of(args); }

    public MutableComponent withStyle(ChatFormatting... formatting) { formats.addAll(List.of(formatting)); return this; }
    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.formats.addAll(formats); c.siblings.addAll(siblings);
        return c;
    }
    @Override public String getString() {
        StringBuilder b = new StringBuilder(key == null ? text : key);
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }
    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key) && Arrays.deepEquals(c.args, args)
                && c.formats.equals(formats) && c.siblings.equals(siblings);
    }
    @Override public int hashCode() { return Objects.hash(text, key, siblings); }
    @Override public String toString() { return key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
