// Stand-in for GeckoLib's PlayState, so that this mod runs without the game.
package software.bernie.geckolib.core.object;

public enum PlayState {
    /**
     * GeckoLib also has STOP; this stub lacks it.
     */
    CONTINUE
}
