// Stand-in for Minecraft's Perspective (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_5498 {
    @Named("FIRST_PERSON") field_26664,
    /**
     * The game's enum also has THIRD_PERSON_FRONT.
     */
    @Named("THIRD_PERSON_BACK") field_26665;

    public boolean method_31034() { return this == field_26664; }
}
