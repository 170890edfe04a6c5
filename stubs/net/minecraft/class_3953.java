// Stand-in for Minecraft's WorldGenerationProgressTracker (Yarn name), so that this mod runs without the game.
// Counts the generated chunks of the square around spawn that a new or loaded world prepares.
package net.minecraft;

public class class_3953 {
    private final int radius;
    private int generated;

    public class_3953(int radius) {
        this.radius = radius;
    }

    public void chunkGenerated() { generated++; }

    /**
     * Not clamped, unlike vanilla, which keeps the percentage between 0 and 100.
     */
    public int method_17679() { return generated * 100 / ((2 * radius + 1) * (2 * radius + 1)); }
}
