// Stand-in for Minecraft's Element (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    default boolean method_25401(double mouseX, double mouseY, double amount) { return false; }

    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }

    default boolean method_25406(double mouseX, double mouseY, int button) { return false; }

    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean charTyped(char chr, int modifiers) { return false; }

    default boolean method_25405(double mouseX, double mouseY) { return false; }

    /**
     * setFocused keeps nothing here, so isFocused stays false unless overridden; Minecraft makes
     * every element implement both.
     */
    default void setFocused(boolean focused) { }

    default boolean isFocused() { return false; }
}
