// Stand-in for GeckoLib's GeoBlockEntity, so that this mod runs without the game.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoBlockEntity extends GeoAnimatable {
}
