// Stand-in for Minecraft's EntityAttributes (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_5134 {
    public static final class_1320 field_23716 = new class_1320(1.0, 1024.0); // GENERIC_MAX_HEALTH
    public static final class_1320 field_23717 = new class_1320(0.0, 2048.0); // GENERIC_FOLLOW_RANGE
    public static final class_1320 field_23718 = new class_1320(0.0, 1.0); // GENERIC_KNOCKBACK_RESISTANCE
    public static final class_1320 field_23719 = new class_1320(0.0, 1024.0); // GENERIC_MOVEMENT_SPEED
    public static final class_1320 GENERIC_ATTACK_DAMAGE = new class_1320(0.0, 2048.0);
}
