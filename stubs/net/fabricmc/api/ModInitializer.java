// Stand-in for Fabric API's ModInitializer: only what Crystalbound calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
