// Stand-in for Minecraft's GenerationStep (Yarn name): only the carver step type, as a parameter type.
package net.minecraft;

public final class class_2893 {
    private class_2893() {
    }

    /**
     * Empty, unlike the game's AIR and LIQUID steps.
     */
    public enum class_2894 {
    }
}
