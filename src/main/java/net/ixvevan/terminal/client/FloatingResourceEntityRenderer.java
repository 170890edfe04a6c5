/*
 * Renders a floating resource entity as its item stack, lifted a quarter block, spun about the
 * vertical axis by world time and drawn at half size, then hands over to the base renderer.
 */
package net.ixvevan.terminal.client;

import net.ixvevan.terminal.entity.FloatingResourceEntity;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_918;

public class FloatingResourceEntityRenderer extends class_897<FloatingResourceEntity> {

    private final class_918 itemRenderer;

    public FloatingResourceEntityRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.itemRenderer = ctx.method_32168();
    }

    @Override
    public class_2960 method_3931(FloatingResourceEntity entity) {
        // No texture is given because the entity is drawn entirely through the item renderer.
        return null;
    }

    @Override
    public void method_3936(FloatingResourceEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_1799 stack = entity.getStack();
        // An empty stack draws nothing, and the base render is skipped as well.
        if (stack.method_7960()) return;

        matrices.method_22903();
        
        matrices.method_22904(0, 0.25, 0);
        
        long time = entity.method_37908().method_8510();
        // Two degrees per tick, with tickDelta smoothing between ticks: at time 100 and tickDelta
        // 0.5 the angle is 201 degrees, and a full turn takes 180 ticks.
        float angle = (time + tickDelta) * 2.0f;
        matrices.method_22907(class_7833.field_40716.rotationDegrees(angle));
        
        matrices.method_22905(0.5f, 0.5f, 0.5f);
        
        itemRenderer.method_23178(stack, class_811.field_4318, light, class_4608.field_21444, matrices, vertexConsumers, entity.method_37908(), 0);
        
        matrices.method_22909();
        
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }
}
