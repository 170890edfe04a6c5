/*
 * Draws the abyss worm through GeckoLib using AbyssWormModel, enlarged uniformly and tilted to
 * follow the entity's pitch on top of the base rotations.
 */
package net.ixvevan.terminal.client;

import net.ixvevan.terminal.entity.AbyssWormEntity;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_7833;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class AbyssWormRenderer extends GeoEntityRenderer<AbyssWormEntity> {
    /**
     * Applied to all three axes between a matrix push and pop, so the 2.4x enlargement does not
     * carry over to anything drawn after the worm.
     */
    public static final float SCALE = 2.4F;

    /**
     * With 0 degrees, the extra yaw rotation in applyRotations changes nothing.
     */
    public static final float YAW_OFFSET_DEGREES = 0.0F;

    /**
     * Multiplies the pitch used for the tilt, so setting it to -1 would reverse the tilt
     * direction.
     */
    public static final float PITCH_SIGN = 1.0F;

    public AbyssWormRenderer(class_5617.class_5618 context) {
        super(context, new AbyssWormModel());
        this.field_4673 = 0.0F;
    }

    @Override
    public void method_3936(AbyssWormEntity entity, float entityYaw, float partialTick,
            class_4587 matrices, class_4597 vertexConsumers, int packedLight) {
        matrices.method_22903();
        matrices.method_22905(SCALE, SCALE, SCALE);
        super.method_3936(entity, entityYaw, partialTick, matrices, vertexConsumers, packedLight);
        matrices.method_22909();
    }

    @Override
    protected void applyRotations(AbyssWormEntity entity, class_4587 matrices,
                                  float ageInTicks, float rotationYaw, float partialTick) {
        super.applyRotations(entity, matrices, ageInTicks, rotationYaw, partialTick);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(YAW_OFFSET_DEGREES));
        // Runs after the base rotations, so the tilt is applied in the already-turned frame; a
        // pitch of 30 degrees tilts the model 30 degrees.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(entity.method_36455() * PITCH_SIGN));
    }
}
