// Stand-in for Minecraft's Difficulty (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_1267 {
    @Named("PEACEFUL") field_5801,
    @Named("EASY") field_5805,
    @Named("NORMAL") field_5802,
    @Named("HARD") field_5807;

    public int getId() { return ordinal(); }
}
