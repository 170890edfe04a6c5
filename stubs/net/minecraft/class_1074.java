// Stand-in for Minecraft's I18n (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.IllegalFormatException;

public final class class_1074 {
    private class_1074() {
    }

    /** The current language's text for key, formatted with String.format. */
    public static String method_4662(String key, Object... args) {
        String translation = class_2477.getInstance().get(key);
        try {
            return String.format(translation, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + translation;
        }
    }
}
