// Stand-in for Minecraft's EntityType (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = register("player", (type, world) -> null, class_1311.field_17715, 0.6f, 1.8f); // PLAYER
    public static final class_1299<class_1542> field_6052 = register("item", class_1542::new, class_1311.field_17715, 0.25f, 0.25f); // ITEM
    public static final class_1299<class_1474> field_6111 = register("tropical_fish", class_1474::new, class_1311.field_6300, 0.5f, 0.4f); // TROPICAL_FISH

    private final class_4049<T> factory;
    private final class_4048 dimensions;
    private String translationKey;

    /** The spawn group is not kept: nothing in the stand-in spawns by group. */
    public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_4049<T> factory, class_1311 group, float width, float height) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960("minecraft", id), new class_1299<>(factory, group, class_4048.method_18385(width, height)));
    }

    public static class_2960 method_5890(class_1299<?> type) {
        return class_7923.field_41177.method_10221(type);
    }

    /** A new entity of this type in {@code world} (null for types the game never creates this way, such as players). */
    public T method_5883(class_1937 world) {
        return factory.create(this, world);
    }

    public String method_5882() {
        if (translationKey == null) {
            class_2960 id = method_5890(this);
            translationKey = "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.');
        }
        return translationKey;
    }

    public class_4048 getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return "EntityType(" + method_5890(this) + ")";
    }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
