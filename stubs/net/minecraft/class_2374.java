// Stand-in for Minecraft's Position (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_2374 {
    double getX();

    double getY();

    double getZ();
}
