/*
 * Points GeckoLib to the abyss worm's geometry, texture and animation files under the
 * fnaf_terminal namespace. Each method ignores the entity passed in, so all worms share the same
 * three assets.
 */
package net.ixvevan.terminal.client;

import net.ixvevan.terminal.entity.AbyssWormEntity;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

public class AbyssWormModel extends GeoModel<AbyssWormEntity> {

    @Override
    public class_2960 getModelResource(AbyssWormEntity object) {
        return new class_2960("fnaf_terminal", "geo/abyss_worm.geo.json");
    }

    @Override
    public class_2960 getTextureResource(AbyssWormEntity object) {
        return new class_2960("fnaf_terminal", "textures/entity/abyss_worm/abyss_worm.png");
    }

    @Override
    public class_2960 getAnimationResource(AbyssWormEntity animatable) {
        return new class_2960("fnaf_terminal", "animations/abyss_worm.animation.json");
    }
}
