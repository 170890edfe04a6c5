/*
 * Draws an item stack attached to a wearer's model for one equipment slot. render applies the
 * transform of one of the context model's parts, so the tank follows that part's pose. It then
 * offsets, flips and shrinks the stack and hands it to the item renderer with the model registered
 * under MODEL_ID, popping its stack entry at the end.
 */
package net.ixvevan.terminal.client;

import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_7833;
import net.minecraft.class_811;

public class SmallOxygenTankRenderer implements ArmorRenderer {
    private static final class_2960 MODEL_ID = new class_2960("fnaf_terminal", "item/small_oxygen_tank");

    @Override
    public void render(class_4587 matrices, class_4597 vertexConsumers, class_1799 stack, 
                       class_1309 entity, class_1304 slot, int light, class_572<class_1309> contextModel) {
        
        
        // Any other slot returns before the matrix stack is touched, so nothing is pushed that
        // would need popping.
        if (slot != class_1304.field_6172) return;

        matrices.method_22903();

        contextModel.field_3391.method_22703(matrices);

        // The offset is in the part's space and is applied before the flip, so the flip does not
        // mirror it.
        matrices.method_22904(0, 0.45, 0.28); 

        
        // 180° about the x axis negates y and z, turning the model upside down and front to back
        // before it is scaled to 0.625 of its size.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(180));
        matrices.method_22905(0.625F, 0.625F, 0.625F);

        class_310.method_1551().method_1480().method_23179(
            stack, 
            class_811.field_4315, 
            false, 
            matrices, 
            vertexConsumers, 
            light, 
            class_4608.field_21444, 
            class_310.method_1551().method_1480().method_4012().method_3303().getModel(MODEL_ID)
        );

        matrices.method_22909();
    }
}
