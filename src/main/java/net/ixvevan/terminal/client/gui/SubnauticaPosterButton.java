/*
 * Draws a clickable poster as a rounded rectangle filled with a texture that depends on the game
 * language. Its height comes from the texture's aspect ratio, read once from the resource manager
 * and cached in a static map shared by all instances. updateBounds reruns before each hit test and
 * draw, so a language change takes effect at once. The poster is not a screen widget: its owner
 * must call render and mouseClicked itself, and a hit opens url through
 * class_156.method_668().method_673.
 */
package net.ixvevan.terminal.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_156;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_757;

import org.joml.Matrix4f;

public class SubnauticaPosterButton {
    private final int x, y;
    private final int baseWidth, fallbackHeight, radius;
    /**
     * textureRu is used when the language code starts with "ru"; textureEn is used otherwise.
     */
    private final class_2960 textureRu, textureEn;
    private final String url;
    private int width, height;
    /**
     * Maps a texture to its {width, height}. {-1, -1} marks a texture that could not be read, so
     * it is not loaded again.
     */
    private static final Map<class_2960, int[]> TEX_SIZE_CACHE = new HashMap<>();

    public SubnauticaPosterButton(int x, int y, int baseWidth, int fallbackHeight,
                                  int radius, class_2960 textureRu, class_2960 textureEn,
                                  String url) {
        this.x = x;
        this.y = y;
        this.baseWidth = baseWidth;
        this.fallbackHeight = fallbackHeight;
        this.radius = radius;
        this.textureRu = textureRu;
        this.textureEn = textureEn;
        this.url = url;
        this.width = baseWidth;
        this.height = fallbackHeight;
        // Sets the real size from the texture right away; the fallback values above apply only if
        // the texture cannot be read.
        updateBounds();
    }

    public static boolean isRussian() {
        // For example, a code such as "ru_ru" gives true.
        return class_310.method_1551().method_1526().method_4669().startsWith("ru");
    }

    public static int calcHeight(class_2960 texture, int baseWidth, int fallbackHeight) {
        int[] dims = getTextureSize(texture);
        // Example: baseWidth 120 with a 300 × 450 texture gives 120 * 450 / 300 = 180. The result
        // is never below 8.
        if (dims != null) return Math.max(8, Math.round((float) baseWidth * dims[1] / dims[0]));
        return fallbackHeight;
    }

    public int getWidth()  { return width; }
    public int getHeight() { return height; }

    private void updateBounds() {
        class_2960 tex = isRussian() ? textureRu : textureEn;
        int[] dims = getTextureSize(tex);
        if (dims != null) {
            width  = baseWidth;
            height = Math.max(8, Math.round((float) baseWidth * dims[1] / dims[0]));
        } else {
            // размер текстуры неизвестен — используем fallback
            width  = baseWidth;
            height = fallbackHeight;
        }
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        updateBounds();
        // The right and bottom edges are exclusive.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public boolean mouseClicked(double mouseX, double mouseY) {
        if (isMouseOver(mouseX, mouseY)) {
            // A failure to open the link is only printed; the click still counts as handled.
            try { class_156.method_668().method_673(new URI(url)); }
            catch (Exception e) { e.printStackTrace(); }
            return true;
        }
        return false;
    }
    public void render(class_332 context, int mouseX, int mouseY) {
        updateBounds();
        boolean hovered = isMouseOver(mouseX, mouseY);
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Подсветка вокруг постера на 4 пикселя при наведении
        int glowSpread = 4;
        if (hovered) {
            // The glow extends 4 px on every side, and its corner radius grows by the same amount
            // so the curve stays concentric.
            drawRoundedSolid(matrix, x - glowSpread, y - glowSpread, width + glowSpread * 2, height + glowSpread * 2, radius + glowSpread, 0x3300D2FF);
        }
        // Рамка и фон под постером
        int borderThick = hovered ? 2 : 1;
        int borderCol = hovered ? 0xFF00E5FF : 0x99009FC8;
        // The border comes from a slightly larger shape drawn first, which the background below
        // then covers except for a 1 or 2 px rim.
        drawRoundedSolid(matrix, x - borderThick, y - borderThick, width + borderThick * 2, height + borderThick * 2, radius + borderThick, borderCol);
        drawRoundedSolid(matrix, x, y, width, height, radius, 0xF0081826);
        class_2960 tex = isRussian() ? textureRu : textureEn;
        drawRoundedTexture(matrix, tex);
        // Светлый оверлей поверх постера при наведении
        if (hovered) {
            drawRoundedSolid(matrix, x, y, width, height, radius, 0x2AFFFFFF);
        }
    }

    /**
     * Fills the shape one pixel row at a time, with one four-vertex quad per row narrowed on both
     * sides by cornerInset. Colour is ARGB.
     */
    private void drawRoundedSolid(Matrix4f matrix, int rx, int ry, int rw, int rh, int rr, int color) {
        // Example: 0x3300D2FF unpacks to a ≈ 0.2, r = 0, g ≈ 0.82, b = 1.
        float a = ((color >> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >>  8) & 0xFF) / 255f;
        float b = ( color        & 0xFF) / 255f;
        RenderSystem.setShader(class_757::method_34540);
        class_289 t = class_289.method_1348();
        class_287 buf = t.method_1349();
        buf.method_1328(class_293.class_5596.field_27382, class_290.field_1576);
        for (int row = 0; row < rh; row++) {
            int inset = cornerInset(row, rh, rr);
            int x0 = rx + inset, x1 = rx + rw - inset;
            // Skips rows where the corner inset leaves no width at all.
            if (x1 <= x0) continue;
            float y0 = ry + row, y1 = y0 + 1f;
            buf.method_22918(matrix, x0, y0, 0).method_22915(r, g, b, a).method_1344();
            buf.method_22918(matrix, x0, y1, 0).method_22915(r, g, b, a).method_1344();
            buf.method_22918(matrix, x1, y1, 0).method_22915(r, g, b, a).method_1344();
            buf.method_22918(matrix, x1, y0, 0).method_22915(r, g, b, a).method_1344();
        }
        t.method_1350();
    }

    private void drawRoundedTexture(Matrix4f matrix, class_2960 texture) {
        int[] dims = getTextureSize(texture);
        // Without a known size, only the background drawn earlier shows.
        if (dims == null) return;
        RenderSystem.setShader(class_757::method_34543);
        RenderSystem.setShaderTexture(0, texture);
        class_289 t = class_289.method_1348();
        class_287 buf = t.method_1349();
        buf.method_1328(class_293.class_5596.field_27382, class_290.field_1575);
        for (int row = 0; row < height; row++) {
            int inset = cornerInset(row, height, radius);
            int x0 = x + inset,       x1 = x + width - inset;
            if (x1 <= x0) continue;
            // Текстура всегда вписана ровно в width x height,
            // независимо от радиуса — обрезается только геометрия углов
            float u0 = (float) inset             / width;
            float u1 = (float)(width - inset)    / width;
            float v0 = (float) row               / height;
            float v1 = (float)(row + 1)          / height;
            float y0 = y + row, y1 = y0 + 1f;
            buf.method_22918(matrix, x0, y0, 0).method_22913(u0, v0).method_22915(1f, 1f, 1f, 1f).method_1344();
            buf.method_22918(matrix, x0, y1, 0).method_22913(u0, v1).method_22915(1f, 1f, 1f, 1f).method_1344();
            buf.method_22918(matrix, x1, y1, 0).method_22913(u1, v1).method_22915(1f, 1f, 1f, 1f).method_1344();
            buf.method_22918(matrix, x1, y0, 0).method_22913(u1, v0).method_22915(1f, 1f, 1f, 1f).method_1344();
        }
        t.method_1350();
    }

    /**
     * The radius is limited to half the height. The top r rows use a distance dy that counts down
     * from r to 1, and the bottom r rows mirror this. The inset is r minus the circle's half-chord
     * at the pixel centre dy - 0.5. Example with r = 4: row 0 has dy = 4, so 4 - √(16 - 12.25) ≈
     * 2.06 rounds to 2; row 3 has dy = 1, so 4 - √15.75 ≈ 0.03 rounds to 0.
     */
    private static int cornerInset(int row, int height, int radius) {
        int r = Math.min(radius, height / 2);
        int dy;
        if      (row < r)             dy = r - row;
        else if (row >= height - r)   dy = row - (height - r) + 1;
        else                          return 0;
        double yy = dy - 0.5;
        if (yy >= r) return r;
        double xx = r - Math.sqrt(Math.max(0, (double) r * r - yy * yy));
        return (int) Math.round(xx);
    }

    private static int[] getTextureSize(class_2960 tex) {
        if (TEX_SIZE_CACHE.containsKey(tex)) {
            int[] cached = TEX_SIZE_CACHE.get(tex);
            // A cached failure marker comes back as null, the same as a fresh failure.
            return cached[0] <= 0 ? null : cached;
        }
        try {
            Optional<class_3298> res = class_310.method_1551()
                    .method_1478().method_14486(tex);
            if (res.isPresent()) {
                // try-with-resources closes both the stream and the decoded image once the size
                // has been read.
                try (InputStream in = res.get().method_14482(); class_1011 img = class_1011.method_4309(in)) {
                    // Each dimension is at least 1, so the aspect-ratio division never divides by
                    // zero.
                    int[] size = { Math.max(1, img.method_4307()), Math.max(1, img.method_4323()) };
                    TEX_SIZE_CACHE.put(tex, size);
                    return size;
                }
            }
        } catch (Exception ignored) {}
        // Reached when the resource is missing or reading it throws; the marker stops later calls
        // from trying again.
        TEX_SIZE_CACHE.put(tex, new int[]{-1, -1});
        return null;
    }
}
