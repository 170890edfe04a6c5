/*
 * A button that steps through a list of option strings on each click, wrapping from the last back
 * to the first, and draws the current option centered between decorative arrow marks. The click
 * handler passes the new index to onChange. The widget's message is never drawn; only the option
 * text is.
 */
package net.ixvevan.terminal.client.gui;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public class SubnauticaCyclingWidget extends class_339 {
    private final List<String> options;
    private int currentIndex;
    private float hoverOffset = 0f;
    private final Consumer<Integer> onChange;

    public SubnauticaCyclingWidget(int x, int y, int width, int height, class_2561 message, List<String> options, int initialIndex, Consumer<Integer> onChange) {
        super(x, y, width, height, message);
        this.options = options;
        // The initial index is stored without a check, so it must be within the list's bounds, or
        // getCurrentOption and rendering throw.
        this.currentIndex = initialIndex;
        this.onChange = onChange;
    }

    public int getCurrentIndex() { return currentIndex; }
    public String getCurrentOption() { return options.get(currentIndex); }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // Always moves forward, whichever arrow was clicked: with three options, index 2 becomes
        // 0. An empty list makes the remainder divide by zero.
        currentIndex = (currentIndex + 1) % options.size();
        if (onChange != null) onChange.accept(currentIndex);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_310 client = class_310.method_1551();
        boolean hovered = method_49606();

        if (hovered) {
            hoverOffset = Math.min(hoverOffset + delta * 2f, 6f);
        } else {
            hoverOffset = Math.max(hoverOffset - delta * 2f, 0f);
        }

        // Slides right by up to 6 pixels while hovered, at 2 pixels per unit of delta.
        int currentX = this.method_46426() + (int) hoverOffset;

        context.method_25294(currentX, this.method_46427(), currentX + this.field_22758, this.method_46427() + this.field_22759, 0xAA0A1A2A);
        context.method_49601(currentX, this.method_46427(), this.field_22758, this.field_22759, hovered ? 0xFF00D8FF : 0x8800D8FF);

        int arrowColor = hovered ? 0x00D8FF : 0xFFFFFF;
        context.method_25303(client.field_1772, "<", currentX + 5, this.method_46427() + (this.field_22759 - 8) / 2, arrowColor);
        context.method_25303(client.field_1772, ">", currentX + this.field_22758 - 12, this.method_46427() + (this.field_22759 - 8) / 2, arrowColor);

        String currentText = options.get(currentIndex);
        int textWidth = client.field_1772.method_1727(currentText);
        // Centers the text within the shifted box: a 150-pixel widget with 40-pixel text places it
        // 55 pixels in.
        int textX = currentX + (this.field_22758 - textWidth) / 2;
        int textColor = hovered ? 0x00D8FF : 0xFFFFFF;

        context.method_25303(client.field_1772, currentText, textX, this.method_46427() + (this.field_22759 - 8) / 2, textColor);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }
}
