// Stand-in for Minecraft's HandledScreen (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T handler;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    private class_1735 focusedSlot;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    public T getScreenHandler() { return handler; }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    /**
     * Empty here; in Minecraft this draws the title and the inventory title, with the screen's
     * top-left already translated to 0,0, which this render does not do.
     */
    protected void method_2388(class_332 context, int mouseX, int mouseY) { }

    // Slot items are drawn at the screen's x/y plus the slot's position.
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_2389(context, delta, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
        focusedSlot = null;
        for (class_1735 slot : handler.field_7761) {
            if (!slot.method_7682()) continue;
            int x = field_2776 + slot.field_7873, y = field_2800 + slot.field_7872;
            context.method_51427(slot.method_7677(), x, y);
            context.method_51431(field_22793, slot.method_7677(), x, y);
            if (isOver(slot, mouseX, mouseY)) {
                focusedSlot = slot;
                context.method_25294(x, y, x + 16, y + 16, 0x80FFFFFF);
            }
        }
        method_2388(context, mouseX, mouseY);
        class_1799 cursor = handler.method_34255();
        if (!cursor.method_7960()) context.method_51427(cursor, mouseX - 8, mouseY - 8);
    }

    protected void method_2380(class_332 context, int x, int y) {
        if (!handler.method_34255().method_7960() || focusedSlot == null || !focusedSlot.method_7681()) return;
        class_1799 stack = focusedSlot.method_7677();
        List<class_2561> tooltip = new ArrayList<>();
        tooltip.add(stack.method_7964());
        stack.method_7909().method_7851(stack, field_22787.field_1687, tooltip, class_1836.BASIC);
        context.method_51434(field_22793, tooltip, x, y);
    }

    private boolean isOver(class_1735 slot, double mouseX, double mouseY) {
        double x = mouseX - field_2776 - slot.field_7873, y = mouseY - field_2800 - slot.field_7872;
        return x >= -1 && x < 17 && y >= -1 && y < 17;
    }

    // The widgets take the click first; otherwise a click on a slot is a slot click (shift held: quick move).
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        // Only pickup and shift quick-move occur here; Minecraft also throws the cursor stack on
        // clicks outside the window, splits stacks by dragging and gathers them on double-click.
        for (class_1735 slot : handler.field_7761) {
            if (slot.method_7682() && isOver(slot, mouseX, mouseY)) {
                field_22787.clickSlot(handler, slot.field_7874, button, field_22787.isShiftDown() ? class_1713.field_7794 : class_1713.field_7790);
                return true;
            }
        }
        return false;
    }

    @Override
    public void method_25432() {
        if (field_22787.field_1724 != null) {
            handler.method_7595(field_22787.field_1724);
            field_22787.syncInventoryToServer();
        }
    }

    @Override
    public boolean method_25421() { return false; }
}
