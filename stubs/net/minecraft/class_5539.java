// Stand-in for Minecraft's HeightLimitView (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_5539 {
    int method_31607();

    int getHeight();

    default int method_31600() {
        return method_31607() + getHeight();
    }

    default boolean isOutOfHeightLimit(int y) {
        return y < method_31607() || y >= method_31600();
    }
}
