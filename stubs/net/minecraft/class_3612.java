// Stand-in for Minecraft's Fluids (Yarn name), so that this mod runs without the game.
package net.minecraft;

public final class class_3612 {
    public static final class_3611 EMPTY = new class_3611();
    public static final class_3609 field_15910 = new class_3609(5);

    private class_3612() {
    }
}
