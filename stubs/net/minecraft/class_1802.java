// Stand-in for Minecraft's Items (Yarn name): the vanilla items this mod names, registered under their ids.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 AIR = register("air", new class_1747(class_2246.field_10124, new class_1792.class_1793()));
    public static final class_1792 field_17532 = register("kelp", new class_1747(class_2246.field_9993, new class_1792.class_1793()));
    public static final class_1792 field_8429 = register("cod", food(2, 0.1F));
    public static final class_1792 field_8373 = register("cooked_cod", food(5, 0.6F));
    public static final class_1792 field_8209 = register("salmon", food(2, 0.1F));
    public static final class_1792 field_8509 = register("cooked_salmon", food(6, 0.8F));
    public static final class_1792 field_8846 = register("tropical_fish", food(1, 0.1F));
    public static final class_1792 field_8620 = register("iron_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_27022 = register("copper_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_33400 = register("raw_iron", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_33401 = register("raw_copper", new class_1792(new class_1792.class_1793()));
    /**
     * These shears only stack to 1 and never wear out, while the game's shears are their own item
     * class and break after 238 uses.
     */
    public static final class_1792 field_8868 = register("shears", new class_1792(new class_1792.class_1793().method_7889(1)));

    private class_1802() {
    }

    private static class_1792 food(int hunger, float saturationModifier) {
        return new class_1792(new class_1792.class_1793().method_19265(new class_4174.class_4175().method_19238(hunger).method_19237(saturationModifier).method_19242()));
    }

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", id), item);
    }
}
