// Stand-in for Fabric Loader's EnvType, so that this mod runs without the game.
package net.fabricmc.api;

public enum EnvType {
    /**
     * Only CLIENT here; Fabric also has SERVER.
     */
    CLIENT
}
