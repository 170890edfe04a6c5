// Stand-in for Minecraft's EntityPose (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_4050 {
    @Named("STANDING") field_18076
}
