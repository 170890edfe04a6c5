// Stand-in for Minecraft's FishEntity (Yarn name), so that this mod runs without the game.
package net.minecraft;

public abstract class class_1422 extends class_1308 {
    protected class_1422(class_1299<? extends class_1422> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 createFishAttributes() {
        return method_26828().method_26868(class_5134.field_23716, 3.0);
    }

    @Override
    public boolean method_6094() {
        return true;
    }

    /** Declared here as in the game (FishAIMixin hooks the fish's own tickMovement). */
    @Override
    public void method_6007() {
        // Unlike the game's fish, nothing here makes it flop on land.
        super.method_6007();
    }
}
