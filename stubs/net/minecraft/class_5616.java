// Stand-in for Minecraft's BlockEntityRendererFactories (Yarn name): renderer factories by block-entity type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5616 {
    private static final Map<class_2591<?>, class_5614<?>> FACTORIES = new HashMap<>();
    private static final Map<class_2591<?>, class_827<?>> RENDERERS = new HashMap<>();

    private class_5616() {
    }

    public static <T extends class_2586> void method_32144(class_2591<? extends T> type, class_5614<T> factory) {
        FACTORIES.put(type, factory);
    }

    /** The type's renderer, made on first use (the game makes them when resources load), or null. */
    public static class_827<?> get(class_2591<?> type) {
        class_5614<?> factory = FACTORIES.get(type);
        return factory == null ? null : RENDERERS.computeIfAbsent(type, t -> factory.create(new class_5614.class_5615()));
    }

    /** Stand-in plumbing: how many types have a renderer factory (the launcher logs it). */
    public static int count() {
        return FACTORIES.size();
    }
}
