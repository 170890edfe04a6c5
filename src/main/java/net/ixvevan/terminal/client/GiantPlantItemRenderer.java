/*
 * Draws the giant plant as an item by positioning the matrix stack for the current display mode
 * and then passing a fixed stage number to GiantPlantJsonModelRenderer, which does the actual
 * drawing. The push and pop in render bracket both steps, so applyDisplayTransforms can leave its
 * translations, rotations and scale on the stack without affecting later rendering.
 */
package net.ixvevan.terminal.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_811;

@Environment(EnvType.CLIENT)
public class GiantPlantItemRenderer {
    public static final GiantPlantItemRenderer INSTANCE = new GiantPlantItemRenderer();

    // ---------------------------------------------------------------------------
    // Tunable parameters
    // ---------------------------------------------------------------------------
    private static final int DEFAULT_STAGE = 2;

    // ---------------------------------------------------------------------------
    // Public entry
    // ---------------------------------------------------------------------------
    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        matrices.method_22903();
        applyDisplayTransforms(mode, matrices);
        // DEFAULT_STAGE, 2, is always passed and the item stack argument is never read, so every
        // stack looks the same.
        GiantPlantJsonModelRenderer.render(DEFAULT_STAGE, matrices, vertexConsumers, light, overlay);
        matrices.method_22909();
    }

    // ---------------------------------------------------------------------------
    // Display transforms per render context; modelHeight is in model units
    // and scale is applied to it.
    // ---------------------------------------------------------------------------
    private void applyDisplayTransforms(class_811 mode, class_4587 matrices) {
        // Each case translates to an anchor, rotates, scales, then offsets in model units; that
        // last offset is scaled too, so -modelHeight/2 of -4 moves the model down 0.36 blocks and
        // -0.5 moves it 0.045.
        float modelHeight = 8.0f;
        float scale = 0.09f;
        switch (mode) {
            case field_4317 -> {
                matrices.method_46416(0.5f, 0.42f, 0.5f);
                matrices.method_22907(class_7833.field_40714.rotationDegrees(30));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-45));
                matrices.method_22905(scale, scale, scale);
                matrices.method_46416(-0.5f, -modelHeight/2.0f, -0.5f);
            }
            case field_4318 -> {
                matrices.method_46416(0.5f, 0.08f, 0.5f);
                // The ground case scales by 0.063 (0.09 x 0.7) and keeps the model's base at the
                // anchor, with no height offset.
                matrices.method_22905(scale * 0.7f, scale * 0.7f, scale * 0.7f);
                matrices.method_46416(-0.5f, 0.0f, -0.5f);
            }
            case field_4319 -> {
                matrices.method_46416(0.5f, 0.45f, 0.5f);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(180));
                matrices.method_22905(scale, scale, scale);
                matrices.method_46416(-0.5f, -modelHeight/2.0f, -0.5f);
            }
            case field_4323, field_4320 -> {
                matrices.method_46416(0.5f, 0.25f, 0.5f);
                matrices.method_22905(scale, scale, scale);
                matrices.method_46416(-0.5f, 0.0f, -0.5f);
            }
            case field_4321, field_4322 -> {
                matrices.method_46416(0.8f, 0.6f, -0.3f);
                // The two variants differ by 180 degrees of Y turn: -35 for field_4322 and 145 for
                // field_4321.
                matrices.method_22907(class_7833.field_40716.rotationDegrees(mode == class_811.field_4322 ? -35 : 145));
                matrices.method_22905(scale, scale, scale);
                matrices.method_46416(-0.5f, 0.0f, -0.5f);
            }
            default -> {
                // A mode without a case of its own is only scaled and offset, with no anchor
                // translation.
                matrices.method_22905(scale, scale, scale);
                matrices.method_46416(-0.5f, -modelHeight/2.0f, -0.5f);
            }
        }
    }
}
