/*
 * A toggle widget that draws a square box, filled with an inner square when checked, followed by
 * its label, and the whole widget slides right while the cursor is over it. A click flips the
 * state and then calls the no-argument callback, so a listener must read isChecked to learn the
 * new value.
 */
package net.ixvevan.terminal.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public class SubnauticaCheckboxWidget extends class_339 {
    private boolean checked;
    private float hoverOffset = 0f;
    private final Runnable onChange;

    public SubnauticaCheckboxWidget(int x, int y, int width, int height, class_2561 message, boolean checked, Runnable onChange) {
        super(x, y, width, height, message);
        this.checked = checked;
        this.onChange = onChange;
    }

    public boolean isChecked() { return checked; }
    /**
     * Setting the state directly does not call onChange.
     */
    public void setChecked(boolean checked) { this.checked = checked; }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        checked = !checked;
        if (onChange != null) onChange.run();
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_310 client = class_310.method_1551();
        boolean hovered = method_49606();

        if (hovered) {
            // The slide grows by 2 pixels per unit of delta up to 6, and shrinks back to 0 once
            // the cursor leaves.
            hoverOffset = Math.min(hoverOffset + delta * 2f, 6f);
        } else {
            hoverOffset = Math.max(hoverOffset - delta * 2f, 0f);
        }

        int currentX = this.method_46426() + (int) hoverOffset;
        int boxSize = 16;
        // Centers the 16-pixel box vertically: with a height of 20, the box starts 2 pixels below
        // the widget's top.
        int boxY = this.method_46427() + (this.field_22759 - boxSize) / 2;

        context.method_25294(currentX, boxY, currentX + boxSize, boxY + boxSize, 0xAA0A1A2A);
        context.method_49601(currentX, boxY, boxSize, boxSize, hovered ? 0xFF00D8FF : 0x8800D8FF);

        if (checked) {
            context.method_25294(currentX + 3, boxY + 3, currentX + boxSize - 3, boxY + boxSize - 3, 0xFF00D8FF);
        }

        int textColor = hovered ? 0x00D8FF : 0xFFFFFF;
        context.method_27535(client.field_1772, this.method_25369(), currentX + boxSize + 5, this.method_46427() + (this.field_22759 - 8) / 2, textColor);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }
}
