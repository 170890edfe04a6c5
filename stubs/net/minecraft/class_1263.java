// Stand-in for Minecraft's Inventory (Yarn name), so that this mod runs without the game.
package net.minecraft;

/**
 * In the game's Inventory, method_5431 has no default body.
 */
public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    void method_5447(int slot, class_1799 stack);

    /** Nothing to save by default (PlayerInventory lives in its player). */
    default void method_5431() {
    }
}
