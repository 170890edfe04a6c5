/*
 * Renders the dart through GeckoLib with GlowRayDartModel, scaling the whole model by 0.2 or
 * ADULT_SCALE depending on method_6109(). After the base rotations it adds a fixed 180° turn about
 * the y axis and then a rotation about the x axis by the entity's method_36455() value times
 * PITCH_SIGN.
 */
package net.ixvevan.terminal.client;

import net.ixvevan.terminal.entity.GlowRayDartEntity;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_7833;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GlowRayDartRenderer extends GeoEntityRenderer<GlowRayDartEntity> {

    // Adult scale; babies use 0.2 in the render method.
    public static final float ADULT_SCALE = 0.6f;
    /**
     * Added after the base yaw, turning the model to face the opposite way.
     */
    public static final float YAW_OFFSET_DEGREES = 180f;
    /**
     * Multiplies the method_36455() value before the x-axis rotation; 1 keeps its sign.
     */
    public static final float PITCH_SIGN = 1f;

    public GlowRayDartRenderer(class_5617.class_5618 ctx) {
        super(ctx, new GlowRayDartModel());
        this.field_4673 = 0.25f;
    }

    @Override
    public void method_3936(GlowRayDartEntity entity, float entityYaw, float partialTicks, class_4587 matrices, class_4597 vertexConsumers, int packedLight) {
        float scale = entity.method_6109() ? 0.2f : ADULT_SCALE;

        // Push and pop keep the scale from leaking into whatever is rendered after this entity.
        matrices.method_22903();
        // Scale applies to the whole model, ensuring correct proportions
        matrices.method_22905(scale, scale, scale);
        super.method_3936(entity, entityYaw, partialTicks, matrices, vertexConsumers, packedLight);
        matrices.method_22909();
    }

    @Override
    protected void applyRotations(GlowRayDartEntity entity, class_4587 matrices, float ageInTicks, float rotationYaw, float partialTick) {
        super.applyRotations(entity, matrices, ageInTicks, rotationYaw, partialTick);

        // Applied after the base rotations: the y-axis turn first, then the x-axis rotation in the
        // already turned frame.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(YAW_OFFSET_DEGREES));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(PITCH_SIGN * entity.method_36455()));
    }
}
