/*
 * Draws each BeaconEntity with the model and glow effects of BeaconItemRenderer's shared instance,
 * moved slightly up and down and turned to the entity's yaw, then calls the base renderer.
 */
package net.ixvevan.terminal.client;

import net.ixvevan.terminal.entity.BeaconEntity;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

public class BeaconEntityRenderer extends class_897<BeaconEntity> {

    public BeaconEntityRenderer(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Override
    public void method_3936(BeaconEntity entity, float yaw, float tickDelta, 
            class_4587 matrices, class_4597 vcp, int light) {
        matrices.method_22903();

        // Offset stays within ±0.015; with bobPhase 0 and tickDelta 1 it is sin(0.05) * 0.015 ≈
        // 0.00075.
        float bobY = (float) Math.sin(entity.bobPhase + tickDelta * 0.05) * 0.015f;
        matrices.method_46416(0f, bobY, 0f);

        matrices.method_22907(class_7833.field_40716.rotationDegrees(-entity.method_36454()));

        // Applied after the turn, this centres the model's 0–1 box on the entity, so it spins
        // about its middle.
        matrices.method_46416(-0.5f, 0f, -0.5f);

        BeaconItemRenderer.INSTANCE.renderModel(matrices, vcp, light, class_4608.field_21444);
        BeaconItemRenderer.INSTANCE.renderGlowEffects(matrices, vcp, light, class_4608.field_21444);

        matrices.method_22909();
        // Called after the pop so the base renderer sees the untransformed stack.
        super.method_3936(entity, yaw, tickDelta, matrices, vcp, light);
    }

    @Override
    public class_2960 method_3931(BeaconEntity entity) {
        return new class_2960("textures/misc/white.png");
    }
}
