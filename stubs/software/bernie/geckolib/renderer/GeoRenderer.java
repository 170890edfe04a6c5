// Stand-in for GeckoLib's GeoRenderer: draws a GeoModel's posed bones and cubes into the render layer for its texture.
package software.bernie.geckolib.renderer;

import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Runs the model's animations, then draws each baked root bone and its children depth-first into
 * one buffer, adding each animated rotation to the bone's own and dividing offsets by 16.
 */
public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    default class_1921 getRenderType(T animatable, class_2960 texture, @Nullable class_4597 bufferSource, float partialTick) {
        return class_1921.method_23578(texture);
    }

    /** Runs the animations at animTick, then draws every bone from the roots down. */
    default void actuallyRender(class_4587 poseStack, T animatable, long instanceId, double animTick, class_4597 bufferSource,
                                float partialTick, int packedLight, int packedOverlay) {
        GeoModel<T> model = getGeoModel();
        Map<String, GeoModel.BonePose> poses = model.handleAnimations(animatable, instanceId, animTick);
        class_4588 buffer = bufferSource.getBuffer(getRenderType(animatable, model.getTextureResource(animatable), bufferSource, partialTick));
        for (GeoModel.Bone bone : model.getBakedModel(model.getModelResource(animatable))) {
            renderRecursively(poseStack, bone, poses, buffer, packedLight, packedOverlay);
        }
    }

    default void renderRecursively(class_4587 poseStack, GeoModel.Bone bone, Map<String, GeoModel.BonePose> poses, class_4588 buffer,
                                   int packedLight, int packedOverlay) {
        GeoModel.BonePose pose = poses.get(bone.name());
        float[] p = bone.pivot(), r = bone.rotation().clone();
        poseStack.method_22903();
        if (pose != null) {
            poseStack.method_46416(pose.position()[0] / 16, pose.position()[1] / 16, pose.position()[2] / 16);
            for (int i = 0; i < 3; i++) r[i] += pose.rotation()[i];
        }
        poseStack.method_46416(p[0] / 16, p[1] / 16, p[2] / 16);
        poseStack.method_22907(new Quaternionf().rotationZYX(r[2], r[1], r[0]));
        if (pose != null) poseStack.method_22905(pose.scale()[0], pose.scale()[1], pose.scale()[2]);
        poseStack.method_46416(-p[0] / 16, -p[1] / 16, -p[2] / 16);
        for (GeoModel.Cube cube : bone.cubes()) {
            poseStack.method_22903();
            float[] cp = cube.pivot(), cr = cube.rotation();
            poseStack.method_46416(cp[0] / 16, cp[1] / 16, cp[2] / 16);
            poseStack.method_22907(new Quaternionf().rotationZYX(cr[2], cr[1], cr[0]));
            poseStack.method_46416(-cp[0] / 16, -cp[1] / 16, -cp[2] / 16);
            // Colour is fixed opaque white here, unlike GeckoLib, which passes the renderer's
            // colour.
            cube.cuboid().method_32089(poseStack.method_23760(), buffer, packedLight, packedOverlay, 1, 1, 1, 1);
            poseStack.method_22909();
        }
        for (GeoModel.Bone child : bone.children()) renderRecursively(poseStack, child, poses, buffer, packedLight, packedOverlay);
        poseStack.method_22909();
    }
}
