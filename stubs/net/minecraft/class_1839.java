// Stand-in for Minecraft's UseAction (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_1839 {
    /**
     * Only two of the game's use actions.
     */
    @Named("NONE") field_8952,
    @Named("EAT") field_8950
}
