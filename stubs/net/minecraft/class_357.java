// Stand-in for Minecraft's SliderWidget (Yarn name), so that this mod runs without the game.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    // Sets the value from the mouse position, as a click on the track does.
    @Override
    public void method_25348(double mouseX, double mouseY) {
        double old = field_22753;
        field_22753 = class_3532.method_15350((mouseX - (method_46426() + 4)) / (field_22758 - 8), 0.0, 1.0);
        if (old != field_22753) method_25344();
        method_25346();
    }

    // Dragging the handle sets the value from the mouse position too.
    @Override
    public void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
        method_25348(mouseX, mouseY);
    }

    /**
     * Flat fills here, not the game's slider textures.
     */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF404040);
        int handle = x + (int) (field_22753 * (field_22758 - 8));
        context.method_25294(handle, y, handle + 8, y + field_22759, field_22762 ? 0xFFFFFFFF : 0xFFC0C0C0);
        context.method_27534(class_310.method_1551().field_1772, method_25369(), x + field_22758 / 2, y + (field_22759 - 8) / 2, 0xFFFFFF);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }
}
