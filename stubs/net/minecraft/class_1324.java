// Stand-in for Minecraft's EntityAttributeInstance (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_1324 {
    private final class_1320 attribute;
    private final Map<UUID, class_1322> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public class_1324(class_1320 attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public void method_6192(double baseValue) {
        this.baseValue = baseValue;
    }

    public class_1322 method_6199(UUID id) {
        return modifiers.get(id);
    }

    public void method_26835(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void method_6200(UUID id) {
        modifiers.remove(id);
    }

    /** Base value with every modifier applied (all modifiers here multiply the total), clamped to the attribute's range. */
    public double getValue() {
        double value = baseValue;
        for (class_1322 m : modifiers.values()) value *= 1.0 + m.getValue();
        return attribute.clamp(value);
    }

    /** A fresh instance with the same base value and modifiers (each entity gets its own from the defaults). */
    public class_1324 copy() {
        class_1324 copy = new class_1324(attribute, baseValue);
        copy.modifiers.putAll(modifiers);
        return copy;
    }
}
