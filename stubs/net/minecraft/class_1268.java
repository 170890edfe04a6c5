// Stand-in for Minecraft's Hand (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_1268 {
    @Named("MAIN_HAND") field_5808,
    @Named("OFF_HAND") field_5810
}
