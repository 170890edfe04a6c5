// Stand-in for Minecraft's FluidState (Yarn name), so that this mod runs without the game.
package net.minecraft;

public final class class_3610 {
    private final class_3611 fluid;
    private final int level;
    private final boolean falling;

    class_3610(class_3611 fluid, int level, boolean falling) {
        this.fluid = fluid;
        this.level = level;
        this.falling = falling;
    }

    public class_3611 method_15772() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid == class_3612.EMPTY;
    }

    /** 1..8 for water (8 = source), 0 for the empty fluid. */
    public int getLevel() {
        return level;
    }

    public boolean isFalling() {
        return falling;
    }

    public class_2680 getBlockState() {
        return fluid.toBlockState(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equal by value here; the game shares one instance per state.
        return o instanceof class_3610 s && s.fluid == fluid && s.level == level && s.falling == falling;
    }

    @Override
    public int hashCode() {
        return (fluid.hashCode() * 31 + level) * 2 + (falling ? 1 : 0);
    }
}
