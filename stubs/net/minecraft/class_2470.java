// Stand-in for Minecraft's BlockRotation (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_2470 {
    @Named("NONE") field_11467,
    @Named("CLOCKWISE_90") field_11463,
    @Named("CLOCKWISE_180") field_11464,
    @Named("COUNTERCLOCKWISE_90") field_11465;

    public static class_2470 method_16548(class_5819 random) {
        return values()[random.method_43048(values().length)];
    }

    /** Turns a horizontal direction by this rotation; UP and DOWN stay. */
    public class_2350 rotate(class_2350 direction) {
        if (direction.getAxis() == class_2350.class_2351.field_11052) return direction;
        return switch (this) {
            case field_11467 -> direction;
            case field_11463 -> direction.rotateYClockwise();
            case field_11464 -> direction.method_10153();
            case field_11465 -> direction.rotateYCounterclockwise();
        };
    }
}
