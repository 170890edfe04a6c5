/*
 * At the head of handleInputEvents, while subnauticaMode is on, calls method_1436 on
 * client.field_1690.field_1831 until it returns false, so whatever it reports is drained before
 * the rest of that method runs.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MinecraftClientMixin {

    @Inject(method = "handleInputEvents", at = @At("HEAD"))
    private void fnaf_terminal_blockSwapHands(CallbackInfo ci) {
        if (TerminalMod.subnauticaMode) {
            class_310 client = (class_310) (Object) this;
            while (client.field_1690.field_1831.method_1436()) {
                // Swallow the event completely!
            }
        }
    }
}
