/*
 * Suppresses hand swings for any player holding TerminalMod.SCANNER in either hand. Both swingHand
 * overloads are cancelled before they run, and getHandSwingProgress is forced to 0. Because both
 * hands are checked, a scanner in one hand also stops swings of the other hand.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Completely prevents the scanner from swinging/animating.
 */
@Mixin(class_1309.class)
public abstract class ScannerSwingMixin {

    /**
     * Non-player entities always report false, so their swings are unaffected.
     */
    private boolean fnaf_hasScanner() {
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_1657 player) {
            return player.method_6047().method_31574(TerminalMod.SCANNER)
                || player.method_6079().method_31574(TerminalMod.SCANNER);
        }
        return false;
    }

    @Inject(method = "swingHand(Lnet/minecraft/util/Hand;)V", at = @At("HEAD"), cancellable = true)
    private void cancelScannerSwingStart(class_1268 hand, CallbackInfo ci) {
        if (fnaf_hasScanner()) {
            ci.cancel();
        }
    }

    @Inject(method = "swingHand(Lnet/minecraft/util/Hand;Z)V", at = @At("HEAD"), cancellable = true)
    private void cancelScannerSwingStartSound(class_1268 hand, boolean sound, CallbackInfo ci) {
        if (fnaf_hasScanner()) {
            ci.cancel();
        }
    }


    @Inject(method = "getHandSwingProgress", at = @At("HEAD"), cancellable = true)
    private void cancelScannerSwingProgress(float tickDelta, CallbackInfoReturnable<Float> cir) {
        if (fnaf_hasScanner()) {
            // Returning 0 keeps the swing progress at rest for as long as the scanner is held,
            // whatever swing state exists.
            cir.setReturnValue(0.0F);
        }
    }
}
