package com.symetec.crystalbound.challenge;

/** The Regent's tendrils. */
public final class ShadowTendril {
    public static void register() {}

    private ShadowTendril() {}
}
