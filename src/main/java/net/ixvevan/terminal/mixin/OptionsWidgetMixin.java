/*
 * Replaces the rendering of class_339 widgets while SubnauticaOptionsScreen is the open screen. It
 * draws a translucent fill, a border, an extra fill bar and handle for class_357 sliders, and the
 * centred message text, and then cancels vanilla rendering. Widgets whose class name contains one
 * of four custom widget names are left to draw themselves, as are widgets whose field_22764 is
 * false. Hovering raises the alpha of the fill and border and switches the text colour.
 */
package net.ixvevan.terminal.mixin;

import java.lang.reflect.Field;

import net.ixvevan.terminal.client.gui.SubnauticaOptionsScreen;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to style the remaining buttons in the Subnautica options screen
 * in the flat style of SubnauticaMenuButton.
 */
@Mixin(class_339.class)
public abstract class OptionsWidgetMixin {

    /**
     * Shadowed members must match the target's names and signatures exactly, or the mixin fails to
     * apply.
     */
    @Shadow public boolean field_22764;

    @Shadow public abstract int method_46426();
    @Shadow public abstract int method_46427();
    @Shadow public abstract int method_25368();
    @Shadow public abstract int method_25364();

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!this.field_22764) return;
        
        class_310 client = class_310.method_1551();
        // The screen is read from the client singleton, so this check covers every class_339
        // rendered while that screen is current.
        if (!(client.field_1755 instanceof SubnauticaOptionsScreen)) return;
        
        Object self = this;
        // Skip widgets that already draw themselves in this style
        String className = self.getClass().getName();
        // This matches a substring of the runtime class name, so any class whose name contains
        // these words is skipped as well.
        if (className.contains("SubnauticaMenuButton")) return;
        if (className.contains("SubnauticaSliderWidget")) return;
        if (className.contains("SubnauticaCyclingWidget")) return;
        if (className.contains("SubnauticaCheckboxWidget")) return;

        int x = this.method_46426();
        int y = this.method_46427();
        int w = this.method_25368();
        int h = this.method_25364();
        
        // The right and bottom edges are exclusive: with x 10 and w 100, mouseX 109 counts as
        // hovering but 110 does not.
        boolean hovered = mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
        
        // Glass background (0x0A1A2A)
        int bgA = hovered ? 0xBB : 0x66;
        int bgColor = (bgA << 24) | (0x0A1A2A);
        context.method_25294(x, y, x + w, y + h, bgColor);
        
        // Sharp neon-teal border (0x00D8FF)
        int borderA = hovered ? 0xFF : 0x88;
        int borderColor = (borderA << 24) | (0x00D8FF);
        context.method_49601(x, y, w, h, borderColor);
        
        // Text Color (0x00D8FF for hover, 0xFFFFFF for normal)
        int textColor = hovered ? 0x00D8FF : 0xFFFFFF;
        
        class_339 widget = (class_339) self;
        // Custom drawing for slider fill so it acts like an energy bar
        if (self instanceof class_357 slider) {
            double val = 0.0;
            // The slider position is taken from the first declared double field of class_357 that
            // reads without an exception; val stays 0.0 if none does.
            for (Field f : class_357.class.getDeclaredFields()) {
                if (f.getType() == double.class) {
                    f.setAccessible(true);
                    try { val = f.getDouble(slider); break; } catch(Exception ignored) {}
                }
            }
            // With val 0.5 and w 100, fillWidth is 48 and the handle starts at x + 48.
            int fillWidth = (int)(val * (w - 4));
            int fillA = hovered ? 0x66 : 0x44;
            int fillColor = (fillA << 24) | 0xFFFF;
            context.method_25294(x + 2, y + 2, x + 2 + fillWidth, y + h - 2, fillColor);
            int handleX = x + 2 + fillWidth - 2; // Handle width is 4
            // Clamps the handle when val is 0, where handleX would otherwise fall two pixels left
            // of the fill.
            if (handleX < x + 2) handleX = x + 2;
            context.method_25294(handleX, y + 2, handleX + 4, y + h - 2, 0xFF00D8FF);
        }

        // The text is centred at x + w / 2 and offset by (h - 8) / 2 vertically, so h 20 puts it
        // at y + 6.
        context.method_27534(client.field_1772, widget.method_25369(), x + w / 2, y + (h - 8) / 2, textColor);
        
        ci.cancel();
    }
}
