// Stand-in for Fabric API's ArmorRenderer: renders an equipped item in place of the vanilla armor model.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;

@FunctionalInterface
public interface ArmorRenderer {
    Map<class_1792, ArmorRenderer> RENDERERS = new HashMap<>();

    static void register(ArmorRenderer renderer, class_1792... items) {
        for (class_1792 item : items) {
            if (RENDERERS.putIfAbsent(item, renderer) != null) throw new IllegalArgumentException("Custom armor renderer already exists for " + item);
        }
    }

    static ArmorRenderer get(class_1792 item) {
        return RENDERERS.get(item);
    }

    void render(class_4587 matrices, class_4597 vertexConsumers, class_1799 stack, class_1309 entity, class_1304 slot, int light, class_572<class_1309> contextModel);
}
