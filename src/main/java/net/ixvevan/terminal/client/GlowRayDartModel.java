/*
 * Gives GeckoLib the geometry, texture and animation resource ids for the dart entity, switching
 * each one to a separate "baby" variant when method_6109() returns true.
 */
package net.ixvevan.terminal.client;

import net.ixvevan.terminal.entity.GlowRayDartEntity;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

public class GlowRayDartModel extends GeoModel<GlowRayDartEntity> {
    @Override
    public class_2960 getModelResource(GlowRayDartEntity object) {
        // Both variants share the geo/ folder and differ only in file name.
        String name = object.method_6109() ? "glow_ray_dart_baby" : "glow_ray_dart";
        // Direct lookup (No subfolders)
        return new class_2960("fnaf_terminal", "geo/" + name + ".geo.json");
    }

    @Override
    public class_2960 getTextureResource(GlowRayDartEntity object) {
        // Unlike the geometry and animation, textures sit in a subfolder named after the variant.
        if (object.method_6109()) return new class_2960("fnaf_terminal", "textures/entity/glow_ray_dart_baby/glow_ray_dart_baby.png");
        return new class_2960("fnaf_terminal", "textures/entity/glow_ray_dart/glow_ray_dart.png");
    }

    @Override
    public class_2960 getAnimationResource(GlowRayDartEntity animatable) {
        // Uses the same variant choice as the geometry so bones and animations match.
        String name = animatable.method_6109() ? "glow_ray_dart_baby" : "glow_ray_dart";
        // Direct lookup (No subfolders)
        return new class_2960("fnaf_terminal", "animations/" + name + ".animation.json");
    }
}
