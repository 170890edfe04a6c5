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

/**
 * Renderer for the Rebreather when worn as a Helmet (Armor Slot).
 * Places the item on the player's head.
 */
public class RebreatherArmorRenderer implements ArmorRenderer {

    /**
     * Draws the worn item with the item renderer's own model in place of an armor model, attached
     * to the head part so it follows the head's rotation.
     */
    @Override
    public void render(class_4587 matrices, class_4597 vertexConsumers, class_1799 stack, class_1309 entity, class_1304 slot, int light, class_572<class_1309> contextModel) {
        // Only the head slot draws anything; if registered for other slots this renderer stays
        // silent.
        if (slot != class_1304.field_6169) return;

        // Every transform below must be undone by the matching pop at the end, or later armor and
        // entity parts would inherit them.
        matrices.method_22903();

        // 1. Transform to Head Position
        contextModel.field_3398.method_22703(matrices);

        // 2. Scale and Rotate for Head
        // Rotate 180 degrees around Z to flip the model.
        matrices.method_22907(class_7833.field_40718.rotationDegrees(180));

        // Scale down slightly to match the visual size on the head
        float scale = 0.65f;
        // Uniform scaling keeps the model's proportions; 0.65 shrinks a one-block model to about
        // 0.65 blocks across.
        matrices.method_22905(scale, scale, scale);

        // 3. Final Positional Adjustments
        // Shift the model so it sits over the face.
        matrices.method_22904(-0.5, -0.3, -0.65);

        // Render using our 3D model renderer
        RebreatherItemRenderer.INSTANCE.render(stack, class_811.field_4315, matrices, vertexConsumers, light, class_4608.field_21444);
        // Pops the entry pushed at the start so the caller's matrix stack is left unchanged.
        matrices.method_22909();
    }
}
