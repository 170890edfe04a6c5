/*
 * Backs the crystal lily block with an animated block entity that stores one rotation value.
 * GeckoLib plays two looping animations at once from the instance cache. The rotation travels
 * through NBT both to disk and, through the initial chunk data, to the client copy.
 */
package net.ixvevan.terminal;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CrystalLilyBlockEntity extends class_2586 implements GeoBlockEntity {
    /**
     * Holds this block entity's GeckoLib animation state, which the library reads back through
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public float randomRotation = 0.0f;
    
    public CrystalLilyBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.CRYSTAL_LILY_BLOCK_ENTITY, pos, state);
    }
    
    public static void tick(class_1937 world, class_2338 pos, class_2680 state, CrystalLilyBlockEntity be) {
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Both controllers have a transition length of 0 and always return CONTINUE, so the idle
        // and pulse loops play together from the first frame and never stop.
        controllers.add(new AnimationController<>(this, "idle_controller", 0, state -> {
            state.setAnimation(RawAnimation.begin().thenLoop("animation.crystal_lily.soft_idle"));
            return PlayState.CONTINUE;
        }));

        controllers.add(new AnimationController<>(this, "pulse_controller", 0, state -> {
            state.setAnimation(RawAnimation.begin().thenLoop("animation.crystal_lily.pulse"));
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
    
    // NBT Serialization for the rotation
    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // The key check keeps the current value, 0 for a fresh entity, when saved data has no
        // rotation.
        if (nbt.method_10545("RandomRotation")) {
            this.randomRotation = nbt.method_10583("RandomRotation");
        }
    }

    @Override
    public class_2487 method_16887() {
        // The client's copy gets the rotation with the chunk, so the renderer turns the lily by it.
        return this.method_38244();
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        nbt.method_10548("RandomRotation", this.randomRotation);
    }
}
