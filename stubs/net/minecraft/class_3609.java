// Stand-in for Minecraft's FlowableFluid (Yarn name): water; it does not flow in the stand-in.
package net.minecraft;

public class class_3609 extends class_3611 {
    private final int tickRate;

    public class_3609(int tickRate) {
        this.tickRate = tickRate;
    }

    public class_3610 method_15729(boolean falling) {
        return getFlowing(8, falling);
    }

    public class_3610 getFlowing(int level, boolean falling) {
        return new class_3610(this, level, falling);
    }

    @Override
    public int method_15789(class_4538 world) {
        return tickRate;
    }

    @Override
    public class_2680 toBlockState(class_3610 state) {
        // Falling gives 8 here; the game gives 16 minus the level.
        int level = state.isFalling() ? 8 : 8 - state.getLevel();
        return class_2246.field_10382.method_9564().method_11657(class_2741.LEVEL_15, level);
    }
}
