// Stand-in for Minecraft's Properties (Yarn name), so that this mod runs without the game.
package net.minecraft;

public final class class_2741 {
    public static final class_2753 field_12481 = new class_2753("facing", class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039);
    public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
    public static final class_2753 field_12525 = new class_2753("facing", class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039, class_2350.field_11036, class_2350.field_11033);
    public static final class_2746 field_12537 = class_2746.method_11825("open");
    public static final class_2758 LEVEL_15 = class_2758.method_11867("level", 0, 15);

    private class_2741() {
    }
}
