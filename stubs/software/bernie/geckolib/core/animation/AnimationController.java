// Stand-in for GeckoLib's AnimationController, so that this mod runs without the game.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/** The transition time is not kept: the stand-in's renderer does not blend between animations. */
public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;
    private double animationStartTick;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    /** One frame (the renderer calls this): runs the mod's handler; an animation different from the last one starts at {@code animTick}. */
    public void process(double animTick) {
        RawAnimation before = currentAnimation;
        handler.handle(new AnimationState<>(this));
        if (currentAnimation != null && !currentAnimation.equals(before)) animationStartTick = animTick;
    }

    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    /** Name of the first stage of the current animation (null if none). */
    public String getCurrentAnimationName() {
        // Only the first stage ever plays in this stub; GeckoLib moves on to later stages in turn.
        return currentAnimation == null || currentAnimation.getAnimationStages().isEmpty() ? null : currentAnimation.getAnimationStages().get(0).animationName();
    }

    public double getAnimationStartTick() {
        return animationStartTick;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
