/*
 * Renders crystal lily block entities through a GeckoLib block renderer built on CrystalLilyModel.
 * Each lily is turned about its block's centre by its own randomRotation in degrees. It is drawn
 * with FULL_BRIGHT in place of the light value passed in.
 */
package net.ixvevan.terminal.client;

import net.ixvevan.terminal.CrystalLilyBlockEntity;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class CrystalLilyRenderer implements class_827<CrystalLilyBlockEntity> {
    /**
     * Passed to the GeckoLib renderer instead of the incoming light, so the lily's lighting does
     * not depend on its surroundings.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    private final GeoBlockRenderer<CrystalLilyBlockEntity> geoRenderer;

    public CrystalLilyRenderer(class_5614.class_5615 context) {
        this.geoRenderer = new GeoBlockRenderer<CrystalLilyBlockEntity>(new CrystalLilyModel()) {
            @Override
            public class_1921 getRenderType(CrystalLilyBlockEntity animatable, class_2960 texture,
                                             @Nullable class_4597 bufferSource, float partialTick) {
                // Overrides the render type so that each frame uses method_23578 with the model
                // texture instead of GeckoLib's default choice.
                return class_1921.method_23578(texture);
            }
        };
    }

    @Override
    public void method_3569(CrystalLilyBlockEntity blockEntity, float tickDelta, class_4587 matrices,
                       class_4597 vertexConsumers, int light, int overlay) {
        matrices.method_22903();
        // Translate, rotate, translate back: this makes the rotation pivot on the block's centre
        // at 0.5 in x and z rather than on its corner.
        matrices.method_46416(0.5f, 0f, 0.5f);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(blockEntity.randomRotation));
        matrices.method_46416(-0.5f, 0f, -0.5f);

        geoRenderer.method_3569(blockEntity, tickDelta, matrices, vertexConsumers,
            FULL_BRIGHT, overlay);

        matrices.method_22909();
    }

    @Override
    public boolean method_3563(CrystalLilyBlockEntity blockEntity) {
        return true;
    }
}
