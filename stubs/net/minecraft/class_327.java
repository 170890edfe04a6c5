// Stand-in for Minecraft's TextRenderer (Yarn name), so that this mod runs without the game.
// A fixed-width font: every character is 6 px wide (glyphs 5x8); formatting codes take no space.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class class_327 {
    public static final int CHAR_WIDTH = 6;
    private static final class_2960 FONT_TEXTURE = new class_2960("textures/font/ascii.png");
    private final class_5225 handler = new class_5225();

    public int method_1727(String text) {
        return class_5225.visibleLength(text) * CHAR_WIDTH;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        for (class_5348 line : handler.method_27498(text.getString(), width, class_2583.field_24360)) {
            lines.add(class_2561.method_43470(line.getString()).method_30937());
        }
        return lines;
    }

    public String method_27523(String text, int width) {
        return handler.trimToWidth(text, width);
    }

    public class_5225 method_27527() { return handler; }

    // Draws each visible character as one textured quad from the ASCII font sheet (a shadow copy first).
    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        // Layer type and background colour are ignored here; the game uses them for see-through
        // text and a background quad.
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.getText(FONT_TEXTURE));
        if (shadow) drawGlyphs(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000, matrix, consumer, light);
        drawGlyphs(text, x, y, color, matrix, consumer, light);
        return (int) x + method_1727(text) + (shadow ? 1 : 0);
    }

    private void drawGlyphs(String text, float x, float y, int color, Matrix4f matrix, class_4588 consumer, int light) {
        int a = color >>> 24 == 0 ? 255 : color >>> 24, r = color >> 16 & 255, g = color >> 8 & 255, b = color & 255;
        String visible = class_5225.stripFormatting(text);
        for (int i = 0; i < visible.length(); i++) {
            char c = visible.charAt(i);
            if (c == ' ') continue;
            // Characters from 256 up draw as '?' here; the game draws them from its other font
            // sheets.
            int cell = c < 256 ? c : '?';
            float u = (cell % 16) / 16f, v = (cell / 16) / 16f, x0 = x + i * CHAR_WIDTH;
            float[][] corners = {{x0, y, u, v}, {x0, y + 8, u, v + 1 / 16f}, {x0 + 5, y + 8, u + 1 / 16f, v + 1 / 16f}, {x0 + 5, y, u + 1 / 16f, v}};
            for (float[] p : corners) {
                consumer.method_22918(matrix, p[0], p[1], 0).method_1336(r, g, b, a).method_22913(p[2], p[3]).method_22916(light).method_1344();
            }
        }
    }

    public enum class_6415 {
        @Named("NORMAL") field_33993,
        @Named("SEE_THROUGH") field_33994
    }
}
