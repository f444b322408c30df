// Stand-in for Mojang's DataFixerUpper serialization Codec: kept minimal, it encodes and decodes NBT tags only.
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    /** Stand-in helper: the value written as an NBT tag. */
    Tag encodeTag(A value);
    /** Stand-in helper: the value read back from an NBT tag. */
    A decodeTag(Tag tag);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public Tag encodeTag(B value) { return self.encodeTag(from.apply(value)); }
            @Override public B decodeTag(Tag tag) { return to.apply(self.decodeTag(tag)); }
        };
    }
}
