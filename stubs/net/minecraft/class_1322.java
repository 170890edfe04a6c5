// Stand-in for Minecraft's EntityAttributeModifier (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.UUID;

public class class_1322 {
    private final UUID id;
    private final String name;
    private final double value;
    private final class_1323 operation;

    public class_1322(UUID id, String name, double value, class_1323 operation) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.operation = operation;
    }

    public UUID getId() {
        return id;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + " " + operation + " " + value;
    }

    /**
     * Only MULTIPLY_TOTAL exists here; the game also has ADDITION and MULTIPLY_BASE.
     */
    public enum class_1323 {
        @Named("MULTIPLY_TOTAL") field_6331
    }
}
