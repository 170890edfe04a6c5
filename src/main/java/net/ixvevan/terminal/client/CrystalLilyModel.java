/*
 * Points GeckoLib at the crystal lily's geometry, texture and animation files under the
 * fnaf_terminal namespace. Every block entity gets the same three paths, whatever object is passed
 * in.
 */
package net.ixvevan.terminal.client;

import net.ixvevan.terminal.CrystalLilyBlockEntity;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

public class CrystalLilyModel extends GeoModel<CrystalLilyBlockEntity> {
    @Override
    public class_2960 getModelResource(CrystalLilyBlockEntity object) {
        return new class_2960("fnaf_terminal", "geo/crystal_lily.geo.json");
    }

    @Override
    public class_2960 getTextureResource(CrystalLilyBlockEntity object) {
        return new class_2960("fnaf_terminal", "textures/block/crystal_lily.png");
    }

    @Override
    public class_2960 getAnimationResource(CrystalLilyBlockEntity object) {
        return new class_2960("fnaf_terminal", "animations/crystal_lily.animation.json");
    }
}
