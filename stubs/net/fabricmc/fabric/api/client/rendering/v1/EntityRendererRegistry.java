// Stand-in for Fabric API's EntityRendererRegistry: renderer factories by entity type.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;
import net.minecraft.class_897;

/**
 * Only rendering goes through here; Fabric API's registry has no get or count.
 */
public final class EntityRendererRegistry {
    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new HashMap<>();
    private static final Map<class_1299<?>, class_897<?>> RENDERERS = new HashMap<>();

    private EntityRendererRegistry() {
    }

    public static <E extends class_1297> void register(class_1299<? extends E> type, class_5617<E> factory) {
        FACTORIES.put(type, factory);
    }

    /** The type's renderer, made on first use (the game makes them when resources load), or null. */
    public static class_897<?> get(class_1299<?> type) {
        class_5617<?> factory = FACTORIES.get(type);
        return factory == null ? null : RENDERERS.computeIfAbsent(type, t -> factory.create(new class_5617.class_5618()));
    }

    /** Stand-in plumbing: how many types have a renderer factory (the launcher logs it). */
    public static int count() {
        return FACTORIES.size();
    }
}
