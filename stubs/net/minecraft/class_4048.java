// Stand-in for Minecraft's EntityDimensions (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_4048 {
    public final float width;
    public final float height;

    private class_4048(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static class_4048 method_18385(float width, float height) {
        return new class_4048(width, height);
    }

    /** The box of these dimensions standing at (x, y, z): centred horizontally, y at its bottom. */
    public class_238 getBoxAt(double x, double y, double z) {
        double w = width / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + height, z + w);
    }
}
