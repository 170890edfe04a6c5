// Stand-in for Minecraft's NarrationMessageBuilder (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_6382 {
    void put(String part, class_2561 text);
}
