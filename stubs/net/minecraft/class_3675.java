// Stand-in for Minecraft's InputUtil (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_3675 {
    public enum class_307 {
        @Named("KEYSYM") field_1668,
        @Named("MOUSE") field_1672
    }
}
