// Stand-in for Minecraft's AbstractNbtNumber (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_2514 extends class_2520 {
    Number numberValue();

    default byte byteValue() { return numberValue().byteValue(); }

    default short shortValue() { return numberValue().shortValue(); }

    default int intValue() { return numberValue().intValue(); }

    default long longValue() { return numberValue().longValue(); }

    default float floatValue() { return numberValue().floatValue(); }

    default double doubleValue() { return numberValue().doubleValue(); }

    @Override
    default class_2520 copy() { return this; }

    @Override
    default String asString() {
        return numberValue() + switch (getType()) {
            case BYTE_TYPE -> "b";
            case SHORT_TYPE -> "s";
            case LONG_TYPE -> "L";
            case FLOAT_TYPE -> "f";
            case DOUBLE_TYPE -> "d";
            default -> "";
        };
    }
}
