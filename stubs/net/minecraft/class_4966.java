// Stand-in for Minecraft's VerticalBlockSample (Yarn name): one column of block states from a bottom y.
package net.minecraft;

public class class_4966 {
    private final int bottomY;
    private final class_2680[] states;

    public class_4966(int bottomY, class_2680[] states) {
        this.bottomY = bottomY;
        this.states = states;
    }
}
