// Stand-in for Minecraft's EntityAttribute (Yarn name, with ClampedEntityAttribute's range), so that this mod runs without the game.
package net.minecraft;

public class class_1320 {
    private final double min;
    private final double max;

    public class_1320(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double clamp(double value) {
        return Math.max(min, Math.min(max, value));
    }
}
