// Stand-in for Minecraft's ItemRenderer (Yarn name), so that this mod runs without the game.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;

/** builtin/entity models go to Fabric's BuiltinItemRendererRegistry, other models are drawn as their quads. */
public class class_918 {
    private final class_763 models = new class_763();

    public class_763 method_4012() {
        return models;
    }

    /**
     * The world and seed are ignored here, unlike the game, which passes them to its model lookup
     * so item model overrides can use them.
     */
    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int seed) {
        if (stack.method_7960()) return;
        method_23179(stack, mode, false, matrices, vertexConsumers, light, overlay, models.getModel(stack));
    }

    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay, class_1087 model) {
        if (stack.method_7960()) return;
        matrices.method_22903();
        model.applyTransform(mode, leftHanded, matrices);
        matrices.method_46416(-0.5F, -0.5F, -0.5F);
        if (model.builtin) {
            BuiltinItemRendererRegistry.DynamicItemRenderer renderer = BuiltinItemRendererRegistry.INSTANCE.get(stack.method_7909());
            if (renderer != null) renderer.render(stack, mode, matrices, vertexConsumers, light, overlay);
        } else {
            model.render(matrices, vertexConsumers, light, overlay);
        }
        matrices.method_22909();
    }
}
