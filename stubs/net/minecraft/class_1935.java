// Stand-in for Minecraft's ItemConvertible (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_1935 {
    class_1792 asItem();
}
