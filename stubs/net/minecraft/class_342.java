// Stand-in for Minecraft's TextFieldWidget (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        onChanged();
    }

    public String method_1882() { return text; }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text);
    }

    public void method_1863(Consumer<String> changedListener) { this.changedListener = changedListener; }

    public void method_1862(boolean visible) { this.field_22764 = visible; }

    private void onChanged() {
        if (changedListener != null) changedListener.accept(text);
    }

    private boolean isActive() { return field_22764 && isFocused(); }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!isActive() || chr < ' ' || chr == 127 || chr == '\u00a7') return false;
        // Characters are only appended at the end here; the game's field inserts at its cursor.
        if (text.length() < maxLength) {
            text += chr;
            onChanged();
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Backspace (GLFW key 259) is the only key handled here, removing the last character; the
        // game's field also handles delete, arrows and selection shortcuts.
        if (!isActive() || keyCode != 259) return false;
        if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
            onChanged();
        }
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int x = method_46426(), y = method_46427();
        return field_22764 && button == 0 && mouseX >= x && mouseX < x + field_22758 && mouseY >= y && mouseY < y + field_22759;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        context.method_25294(x - 1, y - 1, x + field_22758 + 1, y + field_22759 + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000);
        context.method_25303(textRenderer, isFocused() ? text + "_" : text, x + 4, y + (field_22759 - 8) / 2, 0xE0E0E0);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.put("title", class_2561.method_43470(text));
    }
}
