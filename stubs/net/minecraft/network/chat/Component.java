// Stand-in for Minecraft's Component: holds only the members that Crystalbound calls.
package net.minecraft.network.chat;

public interface Component {
    /** Literal text, or the translation key (no language is loaded), followed by the appended parts. */
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args.clone()); }
}
