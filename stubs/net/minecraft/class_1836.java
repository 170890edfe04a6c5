// Stand-in for Minecraft's TooltipContext (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_1836 {
    class_1836 BASIC = () -> false;

    boolean isAdvanced();
}
