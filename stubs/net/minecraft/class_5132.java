// Stand-in for Minecraft's DefaultAttributeContainer (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5132 {
    private final Map<class_1320, class_1324> instances;

    private class_5132(Map<class_1320, class_1324> instances) {
        this.instances = instances;
    }

    /** New instances for one entity, each with the default base value. */
    public Map<class_1320, class_1324> createInstances() {
        Map<class_1320, class_1324> map = new HashMap<>();
        instances.forEach((attribute, instance) -> map.put(attribute, instance.copy()));
        return map;
    }

    public static class class_5133 {
        private final Map<class_1320, class_1324> instances = new HashMap<>();

        public class_5133 method_26868(class_1320 attribute, double baseValue) {
            instances.put(attribute, new class_1324(attribute, baseValue));
            return this;
        }

        public class_5132 method_26866() {
            return new class_5132(new HashMap<>(instances));
        }
    }
}
