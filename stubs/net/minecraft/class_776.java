// Stand-in for Minecraft's BlockRenderManager (Yarn name): a block drawn as an entity would be, by its render type.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;

public class class_776 {
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        switch (state.getRenderType()) {
            case field_11458 -> blockModel(state).render(matrices, vertexConsumers, light, overlay);
            case field_11456 -> {
                // Animated block-entity blocks are drawn by their item's builtin renderer.
                class_1799 stack = new class_1799(state.method_26204());
                BuiltinItemRendererRegistry.DynamicItemRenderer renderer = BuiltinItemRendererRegistry.INSTANCE.get(stack.method_7909());
                if (renderer != null) renderer.render(stack, class_811.field_4315, matrices, vertexConsumers, light, overlay);
            }
            default -> {
            }
        }
    }

    /** The model of blockstates/<id>.json: its "" variant, else its first one. */
    private class_1087 blockModel(class_2680 state) {
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        JsonObject json = class_1087.readJson(new class_2960(id.method_12836(), "blockstates/" + id.method_12832() + ".json"));
        // State properties are ignored and multipart files give the missing model; the game uses
        // the variant that fits the state.
        if (json == null || !json.has("variants")) return class_1087.MISSING;
        JsonObject variants = json.getAsJsonObject("variants");
        JsonElement variant = variants.has("") ? variants.get("") : variants.entrySet().iterator().next().getValue();
        if (variant.isJsonArray()) variant = variant.getAsJsonArray().get(0);
        return class_310.method_1551().method_1554().loadModel(new class_2960(variant.getAsJsonObject().get("model").getAsString()));
    }
}
