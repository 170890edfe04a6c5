// Stand-in for Minecraft's ItemCooldownManager (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, Integer> ends = new HashMap<>();
    private int tick;

    public void method_7906(class_1792 item, int duration) {
        ends.put(item, tick + duration);
    }

    public boolean isCoolingDown(class_1792 item) {
        Integer end = ends.get(item);
        return end != null && end > tick;
    }

    /** One player tick. */
    public void update() {
        tick++;
        ends.values().removeIf(end -> end <= tick);
    }

    public void copyFrom(class_1796 other) {
        tick = other.tick;
        ends.clear();
        ends.putAll(other.ends);
    }
}
