// Stand-in for Minecraft's KeyBinding (Yarn name), so that this mod runs without the game.
// The host presses and releases keys through onKey (or a binding's press/setPressed).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        ALL.add(this);
    }

    public boolean method_1434() { return pressed; }

    // Consumes one press.
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public void setPressed(boolean pressed) { this.pressed = pressed; }

    public void press() {
        pressed = true;
        timesPressed++;
    }

    public String getTranslationKey() { return translationKey; }

    public String getBoundKeyName() {
        return type == class_3675.class_307.field_1672 ? "mouse " + code : String.valueOf(code);
    }

    // Opening a screen releases every key and forgets the presses not yet handled.
    public static void unpressAll() {
        for (class_304 binding : ALL) {
            binding.pressed = false;
            binding.timesPressed = 0;
        }
    }

    // A key or mouse button went down or up: every binding on it follows.
    public static void onKey(class_3675.class_307 type, int code, boolean down) {
        // Every binding on the code reacts here; the game maps each key to one binding.
        for (class_304 binding : ALL) {
            if (binding.type != type || binding.code != code) continue;
            if (down) binding.press();
            else binding.setPressed(false);
        }
    }
}
