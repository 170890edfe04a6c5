/*
 * Draws the flippers item twice for the slot field_6166, once attached to contextModel.field_3397
 * and once to field_3392, using FlippersItemRenderer.INSTANCE. Each pass pushes the matrix stack,
 * applies that part's transform and a fixed offset, scale and 180-degree turn, renders, and pops.
 */
package net.ixvevan.terminal.client;

import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_7833;
import net.minecraft.class_811;

public class FlippersArmorRenderer implements ArmorRenderer {

    @Override
    public void render(class_4587 matrices, class_4597 vertexConsumers,
                       class_1799 stack, class_1309 entity, class_1304 slot, int light,
                       class_572<class_1309> contextModel) {

        // Any other slot returns before touching the matrix stack.
        if (slot != class_1304.field_6166) return;

        float scale = 0.9f;

        matrices.method_22903();
        // Following the part's transform makes the item move with that part of contextModel.
        contextModel.field_3397.method_22703(matrices);

        matrices.method_22904(0.0, 0.75, 0.0);
        matrices.method_22905(scale, scale, scale);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
        // This shift is applied after the scale and turn, so it is measured in the already rotated
        // and scaled space.
        matrices.method_22904(-0.5, 0.0, -0.375);

        FlippersItemRenderer.INSTANCE.render(stack, class_811.field_4315, matrices, vertexConsumers, light, class_4608.field_21444);
        // Popping here keeps the first pass's transform from leaking into the second pass or back
        // to the caller.
        matrices.method_22909();

        matrices.method_22903();
        contextModel.field_3392.method_22703(matrices);

        matrices.method_22904(0.0, 0.75, 0.0);
        matrices.method_22905(scale, scale, scale);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
        matrices.method_22904(-0.5, 0.0, -0.375);

        FlippersItemRenderer.INSTANCE.render(stack, class_811.field_4315, matrices, vertexConsumers, light, class_4608.field_21444);
        matrices.method_22909();
    }
}
