// Stand-in for Minecraft's Fluid (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_3611 {
    private final class_3610 defaultState = new class_3610(this, 0, false);

    public class_3610 getDefaultState() {
        return defaultState;
    }

    public int method_15789(class_4538 world) {
        return 0;
    }

    /** The block a fluid of this state is when it stands alone (air for the empty fluid). */
    public class_2680 toBlockState(class_3610 state) {
        return class_2246.field_10124.method_9564();
    }
}
