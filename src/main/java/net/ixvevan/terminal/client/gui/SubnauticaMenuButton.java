/*
 * A menu button that slides right and fades in a thin glowing frame while hovered, plays a sound
 * when the cursor enters and another on click, and then runs onPress. Its render override
 * refreshes the hover flag from the cursor position before drawing, and the draw step compares
 * that flag with lastHovered to find the frame in which the cursor enters.
 */
package net.ixvevan.terminal.client.gui;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3414;
import net.minecraft.class_6382;

public class SubnauticaMenuButton extends class_339 {
    private final Runnable onPress;
    private float hoverOffset = 0f;
    private float glowIntensity = 0f;
    /**
     * Hover state from the previous frame, kept so the hover sound plays once per entry rather
     * than every frame.
     */
    private boolean lastHovered = false;
    private static final class_3414 CLICK_SOUND = class_3414.method_47908(new class_2960("ui.button.click"));

    public SubnauticaMenuButton(int x, int y, int width, int height, class_2561 message, Runnable onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // A hidden button skips both the hover update and the drawing, so its animation state
        // stays frozen.
        if (!this.field_22764) return;
        // Recomputed each frame before drawing, so the hover check in method_48579 reflects the
        // current cursor position.
        this.field_22762 = this.method_25405(mouseX, mouseY);
        this.method_48579(context, mouseX, mouseY, delta);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_310 client = class_310.method_1551();
        boolean hovered = method_49606();

        // Play a soft click when the cursor first enters the button
        if (hovered && !lastHovered) {
            // Uses the arguments 1.2 and 0.2 here, against 1.0 and 0.4 for the click sound.
            client.method_1483().method_4873(
                class_1109.method_4757(CLICK_SOUND, 1.2f, 0.2f)
            );
        }
        lastHovered = hovered;

        if (hovered) {
            hoverOffset = Math.min(hoverOffset + delta * 2.5f, 12f);
            // The glow rises by 0.08 per unit of delta but falls by only 0.06, so it fades out
            // more slowly than it appears.
            glowIntensity = Math.min(glowIntensity + delta * 0.08f, 1f);
        } else {
            hoverOffset = Math.max(hoverOffset - delta * 2.5f, 0f);
            glowIntensity = Math.max(glowIntensity - delta * 0.06f, 0f);
        }

        int currentX = this.method_46426() + (int) hoverOffset;

        // Four one-pixel strips form a frame outside the box, one to two pixels above and below it
        // and three to four pixels to each side; at a glow of 0.5 their alpha is 32.
        if (glowIntensity > 0.01f) {
            int glowAlpha = (int) (64 * glowIntensity);
            int glowColor = (glowAlpha << 24) | 0x00D8FF;
            context.method_25294(currentX - 4, this.method_46427() - 2, currentX + this.field_22758 + 4, this.method_46427() - 1, glowColor);
            context.method_25294(currentX - 4, this.method_46427() + this.field_22759 + 1, currentX + this.field_22758 + 4, this.method_46427() + this.field_22759 + 2, glowColor);
            context.method_25294(currentX - 4, this.method_46427() - 1, currentX - 3, this.method_46427() + this.field_22759 + 1, glowColor);
            context.method_25294(currentX + this.field_22758 + 3, this.method_46427() - 1, currentX + this.field_22758 + 4, this.method_46427() + this.field_22759 + 1, glowColor);
        }

        int bgAlpha = hovered ? 0xBB : 0x66;
        int bgColor = (bgAlpha << 24) | 0x0A1A2A;
        context.method_25294(currentX, this.method_46427(), currentX + this.field_22758, this.method_46427() + this.field_22759, bgColor);

        int borderAlpha = hovered ? 0xFF : 0x88;
        int borderColor = (borderAlpha << 24) | 0x00D8FF;
        context.method_49601(currentX, this.method_46427(), this.field_22758, this.field_22759, borderColor);

        int textColor = hovered ? 0x00D8FF : 0xFFFFFF;
        int textW = client.field_1772.method_27525(this.method_25369());
        // Centers the label horizontally: a 200-pixel button with 60-pixel text starts it 70
        // pixels in. The vertical centering assumes glyphs 8 pixels tall.
        int textX = currentX + (this.field_22758 - textW) / 2;
        int textY = this.method_46427() + (this.field_22759 - 8) / 2;
        context.method_27535(client.field_1772, this.method_25369(), textX, textY, textColor);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        class_310.method_1551().method_1483().method_4873(
            class_1109.method_4757(CLICK_SOUND, 1.0f, 0.4f)
        );
        onPress.run();
    }

    @Override
    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }
}
