// Stand-in for GeckoLib's GeoEntityRenderer: an entity drawn from its GeoModel, turned to its body yaw.
package software.bernie.geckolib.renderer;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Turns living entities to body yaw, others to the given yaw, then draws the model animated at its
 * age.
 */
public class GeoEntityRenderer<T extends class_1297 & GeoAnimatable> extends class_897<T> implements GeoRenderer<T> {
    protected final GeoModel<T> model;

    public GeoEntityRenderer(class_5617.class_5618 ctx, GeoModel<T> model) {
        super(ctx);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public class_2960 method_3931(T animatable) {
        return model.getTextureResource(animatable);
    }

    /** The model faces +z; turn it to face the entity's yaw. */
    protected void applyRotations(T animatable, class_4587 poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f - rotationYaw));
    }

    @Override
    public void method_3936(T entity, float entityYaw, float partialTick, class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        float ageInTicks = entity.field_6012 + partialTick;
        poseStack.method_22903();
        applyRotations(entity, poseStack, ageInTicks, entity instanceof class_1309 living ? living.field_6283 : entityYaw, partialTick);
        // Always the plain overlay here, so no red hurt flash, unlike GeckoLib.
        actuallyRender(poseStack, entity, entity.method_5628(), ageInTicks, bufferSource, partialTick, packedLight, class_4608.field_21444);
        poseStack.method_22909();
        super.method_3936(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
