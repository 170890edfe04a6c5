// Stand-in for Minecraft's OrderedText (Yarn name): one styled run of characters, so that this mod runs without the game.
package net.minecraft;

public interface class_5481 {
    String getString();

    class_2583 getStyle();

    static class_5481 of(String text, class_2583 style) {
        return new class_5481() {
            @Override public String getString() { return text; }

            @Override public class_2583 getStyle() { return style; }
        };
    }
}
