package net.ixvevan.terminal.client;

import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_811;

import org.joml.Quaternionf;

/**
 * Renderer for the Regular Oxygen Tank when worn as a Chestplate.
 * Uses the standard item model rendering to support 3D model JSONs seamlessly.
 */
public class RegularOxygenTankRenderer implements ArmorRenderer {

    /**
     * Draws the worn tank through the normal item pipeline, attached to the body part so it
     * follows body movement; the slot is not checked.
     */
    @Override
    public void render(class_4587 matrices, class_4597 vertexConsumers, class_1799 stack, class_1309 entity, class_1304 slot, int light, class_572<class_1309> contextModel) {
        // Every transform below must be undone by the pop at the end, or later parts inherit them.
        matrices.method_22903();

        // 1. Move to the body
        contextModel.field_3391.method_22703(matrices);
        
        // 2. Position the item against the body
        matrices.method_46416(0.0f, 0.25f, 0.25f);
        
        // 3. Scale it to fit the player's proportions
        float scale = 0.85f;
        // Applied after the offset, so the 0.25 shifts are not scaled; the model itself shrinks to
        // 0.85.
        matrices.method_22905(scale, scale, scale);

        // 4. Rotate 180 degrees on the X axis to flip the model
        matrices.method_22907(new Quaternionf().rotationXYZ((float) Math.PI, 0.0f, 0.0f));
        
        // 5. Render the item through the regular item model pipeline
        class_310.method_1551().method_1480().method_23178(
            stack, 
            class_811.field_4315, 
            light, 
            class_4608.field_21444, 
            matrices, 
            vertexConsumers, 
            entity.method_37908(), 
            entity.method_5628()
        );

        // Pops the entry pushed at the start, leaving the caller's stack as it was.
        matrices.method_22909();
    }
}
