// Stand-in for Minecraft's DefaultAttributeRegistry (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5135 {
    private static final Map<class_1299<?>, class_5132> DEFAULTS = new HashMap<>();

    static {
        // Only two types, unlike the game's full list.
        DEFAULTS.put(class_1299.field_6097, class_1657.createPlayerAttributes().method_26866());
        DEFAULTS.put(class_1299.field_6111, class_1422.createFishAttributes().method_26866());
    }

    public static class_5132 get(class_1299<?> type) {
        return DEFAULTS.get(type);
    }

    /** Fabric's FabricDefaultAttributeRegistry puts mod entity types here. */
    public static void register(class_1299<?> type, class_5132 container) {
        DEFAULTS.put(type, container);
    }
}
