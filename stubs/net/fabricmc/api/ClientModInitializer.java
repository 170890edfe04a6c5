// Stand-in for Fabric Loader's ClientModInitializer, so that this mod runs without the game.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
