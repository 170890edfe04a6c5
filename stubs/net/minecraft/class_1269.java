// Stand-in for Minecraft's ActionResult (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_1269 {
    @Named("SUCCESS") field_5812,
    @Named("CONSUME") field_21466,
    @Named("PASS") field_5811,
    @Named("FAIL") field_5814;

    public static class_1269 method_29236(boolean swingHand) {
        return swingHand ? field_5812 : field_21466;
    }

    public boolean isAccepted() {
        return this == field_5812 || this == field_21466;
    }
}
