/*
 * Takes over first-person rendering when the rendered item is TerminalMod.SCANNER or
 * TerminalMod.BEACON_ITEM. Such an item is drawn through ScannerFirstPersonRenderer or
 * BeaconFirstPersonRenderer with the same arguments vanilla receives, and the vanilla path is
 * cancelled. In the class_1268.field_5810 hand neither item is drawn at all. Every other item
 * returns untouched, so vanilla rendering proceeds for it.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.TerminalMod;
import net.ixvevan.terminal.client.BeaconFirstPersonRenderer;
import net.ixvevan.terminal.client.ScannerFirstPersonRenderer;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts the held-item renderer to replace the vanilla item with
 * custom first-person renderers when the player holds the scanner or beacon.
 */
@Mixin(class_759.class)
public class ScannerHeldItemMixin {

    @Inject(method = "renderFirstPersonItem", at = @At("HEAD"), cancellable = true)
    private void fnaf_renderCustomFirstPerson(
            class_742 player, float tickDelta, float pitch,
            class_1268 hand, float swingProgress, class_1799 item, float equipProgress,
            class_4587 matrices, class_4597 vertexConsumers, int light,
            CallbackInfo ci
    ) {
        boolean isScanner = item.method_31574(TerminalMod.SCANNER);
        boolean isBeacon = item.method_31574(TerminalMod.BEACON_ITEM);

        // Most items exit here, leaving vanilla rendering in place.
        if (!isScanner && !isBeacon) return;

        // Don't render the scanner or beacon in the off-hand
        if (hand == class_1268.field_5810) {
            // Cancelling without calling a custom renderer leaves that hand empty on screen.
            ci.cancel();
            return;
        }

        if (isScanner) {
            ScannerFirstPersonRenderer.render(
                    player, tickDelta, pitch, hand, swingProgress, item,
                    equipProgress, matrices, vertexConsumers, light
            );
            // The cancel comes after the custom draw, so vanilla does not render the item a second
            // time on top.
            ci.cancel();
        } else if (isBeacon) {
            BeaconFirstPersonRenderer.render(
                    player, tickDelta, pitch, hand, swingProgress, item,
                    equipProgress, matrices, vertexConsumers, light
            );
            ci.cancel();
        }
    }
}
