/*
 * Replaces the drawing of class_3928 with a full-window background image and a thin cyan progress
 * strip along the bottom edge, and ties SubnauticaMusicManager to the screen: method_25393 asks it
 * to play and method_25432 asks it to fade out. The render injection cancels the target's own
 * drawing, then gets a percentage from getProgressViaReflection, which searches the screen's
 * fields for an object that answers a progress method and falls back to 0.
 */
package net.ixvevan.terminal.mixin;

import java.lang.reflect.Field;

import net.ixvevan.terminal.client.sound.SubnauticaMusicManager;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3928;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3928.class)
public abstract class SubnauticaLoadingScreenMixin extends class_437 {
    private static final class_2960 BG = new class_2960("fnaf_terminal", "textures/gui/subnautica_loading_bg.png");

    protected SubnauticaLoadingScreenMixin() {
        super(class_2561.method_43473());
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Runs after the superclass step each time method_25393 is called.
        SubnauticaMusicManager.playMusic();
    }

    @Override
    public void method_25432() {
        super.method_25432();
        SubnauticaMusicManager.fadeOut(0.015F);
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void renderSubnauticaStyle(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Cancelling at HEAD skips all of class_3928's own render body, so everything visible
        // comes from the calls below.
        ci.cancel();

        class_310 client = class_310.method_1551();
        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();

        // Region and texture size are both sw×sh, so the whole image is stretched over the window.
        ctx.method_25290(BG, 0, 0, 0, 0, sw, sh, sw, sh);

        int progress = getProgressViaReflection();
        // For example, 45 gives 0.45, 150 is clamped to 1.0 and a negative value to 0.0.
        float progressFraction = class_3532.method_15363(progress / 100.0F, 0.0F, 1.0F);

        int barHeight = 2;
        int barY = sh - barHeight;
        // For example, sw 480 at 0.45 gives 216 pixels, with the fraction truncated.
        int fillW = (int)(sw * progressFraction);

        if (fillW > 0) {
            ctx.method_25294(0, barY, fillW, barY + barHeight, 0xFF00E5FF);
        }
    }

    // Scans the screen's fields for an object that reports load progress,
    // trying the named method first and the intermediary one second.
    @Unique
    private int getProgressViaReflection() {
        try {
            class_3928 screen = (class_3928)(Object)this;
            // getDeclaredFields returns only class_3928's own fields, not inherited ones, in no
            // guaranteed order.
            Field[] fields = class_3928.class.getDeclaredFields();

            for (Field field : fields) {
                field.setAccessible(true);
                Object tracker = field.get(screen);
                if (tracker != null) {
                    try {
                        // The (int) cast unboxes an Integer result; any other return type throws,
                        // which falls through to the second method name.
                        return (int) tracker.getClass().getMethod("getProgressPercentage").invoke(tracker);
                    } catch (Exception ignored) {
                        try {
                            return (int) tracker.getClass().getMethod("method_17679").invoke(tracker);
                        } catch (Exception ignored2) {}
                    }
                }
            }
        } catch (Exception ignored) {}
        // Also reached when setAccessible or get throws, because the outer catch ends the whole
        // scan.
        return 0;
    }
}
