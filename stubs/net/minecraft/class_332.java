// Stand-in for Minecraft's DrawContext (Yarn name): each draw call is recorded in RenderRecorder.
package net.minecraft;

import java.util.List;

import org.joml.Vector4f;

import com.mojang.blaze3d.systems.RenderSystem;

/** Text goes through the TextRenderer and items through the ItemRenderer, as in the game. */
public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client) {
        this.client = client;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_51422(float red, float green, float blue, float alpha) {
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        RenderRecorder.FILLS.add(new RenderRecorder.Fill(x1, y1, x2, y2, color, color));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        RenderRecorder.FILLS.add(new RenderRecorder.Fill(x1, y1, x2, y2, colorStart, colorEnd));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        method_25293(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight,
                             int textureWidth, int textureHeight) {
        RenderRecorder.TEXTURES.add(new RenderRecorder.Texture(texture, x, y, width, height, u, v, regionWidth, regionHeight,
                textureWidth, textureHeight, RenderSystem.shaderColor.clone()));
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        Vector4f screen = matrices.method_23760().method_23761().transform(new Vector4f(x, y, 0, 1));
        RenderRecorder.TEXTS.add(new RenderRecorder.Text(text, x, y, color, shadow, screen.x, screen.y));
        return textRenderer.method_27521(text, x, y, color, shadow, matrices.method_23760().method_23761(), RenderRecorder.PROVIDER,
                class_327.class_6415.field_33993, 0, 0xF000F0);
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return method_51433(textRenderer, text, x, y, color, true);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_51433(textRenderer, text.getString(), x, y, color, true);
    }

    public int method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        return method_51433(textRenderer, text.getString(), x, y, color, true);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    /** A 16x16 GUI item: the item model drawn in GUI mode, y up, in front of the screen. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        RenderRecorder.ITEMS.add(new RenderRecorder.Item(stack.method_7972(), x, y));
        matrices.method_22903();
        matrices.method_46416(x + 8, y + 8, 150);
        matrices.method_22905(16, -16, 16);
        client.method_1480().method_23178(stack, class_811.field_4317, 0xF000F0, class_4608.field_21444, matrices, RenderRecorder.PROVIDER, client.field_1687, 0);
        matrices.method_22909();
    }

    /** The stack count at the slot's bottom right when it is not 1. */
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        // Only the count is drawn here; the game also draws the stack's durability bar and
        // cooldown overlay.
        if (stack.method_7960() || stack.method_7947() == 1) return;
        String count = String.valueOf(stack.method_7947());
        matrices.method_22903();
        matrices.method_46416(0, 0, 200);
        method_51433(textRenderer, count, x + 17 - textRenderer.method_1727(count), y + 9, 0xFFFFFF, true);
        matrices.method_22909();
    }

    /** Tooltip lines right of and above the mouse, on a dark background. */
    public void method_51434(class_327 textRenderer, List<class_2561> lines, int x, int y) {
        if (lines.isEmpty()) return;
        int width = 0;
        for (class_2561 line : lines) width = Math.max(width, textRenderer.method_1727(line.getString()));
        // Unlike the game's tooltip, the box is not moved to stay on screen and the first line
        // gets no extra gap below it; the background here is one flat fill without the game's
        // coloured border.
        int left = x + 12, top = y - 12, height = 8 + (lines.size() - 1) * 10;
        matrices.method_22903();
        matrices.method_46416(0, 0, 400);
        method_25294(left - 3, top - 3, left + width + 3, top + height + 3, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) method_51433(textRenderer, lines.get(i).getString(), left, top + i * 10, -1, true);
        matrices.method_22909();
    }
}
