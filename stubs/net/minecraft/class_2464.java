// Stand-in for Minecraft's BlockRenderType (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_2464 {
    @Named("INVISIBLE") field_11455,
    @Named("ENTITYBLOCK_ANIMATED") field_11456,
    @Named("MODEL") field_11458
}
