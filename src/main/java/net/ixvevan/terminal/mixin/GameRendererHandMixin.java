/*
 * Hides the first-person hand while the client is piloting a submarine whose camera index is not
 * -1.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.entity.SubmarineEntity;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class GameRendererHandMixin {
    @Inject(method = "renderHand", at = @At("HEAD"), cancellable = true)
    private void hideHandInFixedCameras(CallbackInfo ci) {
        SubmarineEntity sub = SubmarineEntity.getClientPiloting();
        if (sub != null) {
            int camIndex = sub.getCameraIndex();
            // With no piloted submarine, or index -1, the hand renders normally.
            if (camIndex != -1) {
                ci.cancel();
            }
        }
    }
}
