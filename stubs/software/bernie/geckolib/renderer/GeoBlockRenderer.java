// Stand-in for GeckoLib's GeoBlockRenderer: a block entity drawn from its GeoModel, centred on its block.
package software.bernie.geckolib.renderer;

import net.minecraft.class_2586;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_827;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Unlike GeckoLib, this stub never turns the model to the block's facing.
 */
public class GeoBlockRenderer<T extends class_2586 & GeoAnimatable> implements class_827<T>, GeoRenderer<T> {
    protected final GeoModel<T> model;

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    /** Animations run on world time, one manager per block position; the model's x/z origin is the block's centre. */
    @Override
    public void method_3569(T animatable, float partialTick, class_4587 poseStack, class_4597 bufferSource, int packedLight, int packedOverlay) {
        double animTick = animatable.method_10997() == null ? partialTick : animatable.method_10997().method_8510() + partialTick;
        poseStack.method_22903();
        poseStack.method_46416(0.5f, 0, 0.5f);
        actuallyRender(poseStack, animatable, animatable.getPos().asLong(), animTick, bufferSource, partialTick, packedLight, packedOverlay);
        poseStack.method_22909();
    }
}
