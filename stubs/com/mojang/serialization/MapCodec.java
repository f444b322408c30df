// Stand-in for Mojang's DataFixerUpper MapCodec: a thin holder of the function that builds the value from its decoded input.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<Object, ? extends A> factory;

    @SuppressWarnings("unchecked")
    private <I> MapCodec(Function<I, ? extends A> factory) { this.factory = (Function<Object, ? extends A>) factory; }

    public static <I, A> MapCodec<A> of(Function<I, ? extends A> factory) { return new MapCodec<>(factory); }

    /** Stand-in helper: builds the value from its already-read input (e.g. a structure's settings). */
    public A decode(Object input) { return factory.apply(input); }
}
