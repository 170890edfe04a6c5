// Stand-in for Minecraft's SpawnGroup (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_1311 {
    @Named("MONSTER") field_6302,
    @Named("WATER_CREATURE") field_6300,
    @Named("MISC") field_17715
}
