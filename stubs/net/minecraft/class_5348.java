// Stand-in for Minecraft's StringVisitable (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_5348 {
    /** The plain characters, translations resolved. */
    String getString();

    static class_5348 plain(String text) {
        return () -> text;
    }
}
