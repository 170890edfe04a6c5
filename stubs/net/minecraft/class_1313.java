// Stand-in for Minecraft's MovementType (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_1313 {
    @Named("SELF") field_6308
}
