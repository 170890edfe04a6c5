/*
 * Draws a custom horizontal bar control that slides up to 6 pixels right while the mouse is over
 * it and eases back when it leaves. Each frame it paints a background, an outline, a fill and a
 * 4-pixel handle, both sized from field_22753, and then the label; the two overridden methods are
 * empty.
 */
package net.ixvevan.terminal.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_357;

public class SubnauticaSliderWidget extends class_357 {
	private float hoverOffset = 0.0F;
	private boolean lastHovered = false;

	public SubnauticaSliderWidget(int x, int y, int width, int height, class_2561 text, double value) {
		super(x, y, width, height, text, value);
	}

	@Override
	protected void method_25346() {
	}

	@Override
	protected void method_25344() {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		if (!this.field_22764) return;

		class_310 client = class_310.method_1551();
		boolean hovered = this.method_49606();

		// Slide the slider to the right while hovered, back when not
		if (hovered) {
			// The offset grows by delta * 2 per frame and is capped at 6, so with delta 1 it goes
			// 2, 4, 6; the else branch shrinks it the same way down to 0.
			this.hoverOffset = Math.min(this.hoverOffset + delta * 2.0F, 6.0F);
		} else {
			this.hoverOffset = Math.max(this.hoverOffset - delta * 2.0F, 0.0F);
		}

		this.lastHovered = hovered;

		// Every shape below is drawn from currentX, so the whole control moves together; the cast
		// truncates, so an offset of 2.5 shifts it by 2 pixels.
		int currentX = this.method_46426() + (int) this.hoverOffset;

		context.method_25294(currentX, this.method_46427(), currentX + this.field_22758, this.method_46427() + this.field_22759, 0xAA0A1A2A);
		context.method_49601(currentX, this.method_46427(), this.field_22758, this.field_22759, hovered ? 0xFF00D8FF : 0x8800D8FF);
		// With width 100 and field_22753 at 0.25 this gives 25 pixels; the fill is inset one pixel
		// and is skipped when the width truncates to 0.
		int filledWidth = (int) (this.field_22758 * this.field_22753);
		if (filledWidth > 0) {
			context.method_25294(currentX + 1, this.method_46427() + 1, currentX + filledWidth, this.method_46427() + this.field_22759 - 1, 0xFF00D8FF);
		}

		// The handle starts 2 pixels left of the fill edge and is 4 wide, so it is centred on that
		// edge.
		int handleX = currentX + (int) (this.field_22758 * this.field_22753) - 2;
		context.method_25294(handleX, this.method_46427(), handleX + 4, this.method_46427() + this.field_22759, 0xFFFFFFFF);

		int textColor = hovered ? 0x00D8FF : 0xFFFFFF;
		// The label is centred vertically on the assumption of 8-pixel-tall text.
		context.method_27535(client.field_1772, this.method_25369(), currentX + 5, this.method_46427() + (this.field_22759 - 8) / 2, textColor);
	}
}
