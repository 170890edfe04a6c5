// Stand-in for Minecraft's Text (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.List;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    class_2583 getStyle();

    List<class_2561> getSiblings();

    class_5250 method_27661();

    /**
     * This stub styles the whole string alike, while Minecraft keeps each part's style.
     */
    default class_5481 method_30937() {
        return class_5481.of(getString(), getStyle());
    }
}
