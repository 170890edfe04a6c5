// Stand-in for Minecraft's Heightmap (Yarn name): only the heightmap type, as a parameter type.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    /**
     * Empty, unlike the game's heightmap types.
     */
    public enum class_2903 {
    }
}
