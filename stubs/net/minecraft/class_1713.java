// Stand-in for Minecraft's SlotActionType (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_1713 {
    @Named("PICKUP") field_7790,
    @Named("QUICK_MOVE") field_7794
}
