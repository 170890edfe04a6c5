/*
 * Adds a cancellable hook at the head of doItemPick on class_310. It returns at once when
 * subnauticaMode is off and otherwise does nothing further, so the vanilla pick-block handling
 * still runs in both modes.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hook into pick-block handling for Subnautica mode.
 */
@Mixin(class_310.class)
public abstract class MouseScrollMixin {

    @Inject(method = "doItemPick", at = @At("HEAD"), cancellable = true)
    private void onItemPick(CallbackInfo ci) {
        if (!TerminalMod.subnauticaMode) return;
        // Placeholder for special pick-block handling.
    }
}
