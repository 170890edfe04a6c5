// Plumbing of the rendering stand-in: what one frame drew, kept for the launcher and tests to read.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Vertices per RenderLayer, DrawContext calls and immediate Tessellator draws; cleared by class_757.render. */
public final class RenderRecorder {
    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {}

    public record Text(String text, int x, int y, int color, boolean shadow, float screenX, float screenY) {}

    public record Fill(int x1, int y1, int x2, int y2, int color, int color2) {}

    public record Texture(class_2960 texture, int x, int y, int width, int height, float u, float v,
                          int regionWidth, int regionHeight, int textureWidth, int textureHeight, float[] shaderColor) {}

    public record Item(class_1799 stack, int x, int y) {}

    public record Draw(class_293.class_5596 mode, class_293 format, class_5944 shader, class_2960 texture, float[] shaderColor, List<Vertex> vertices) {}

    public static final Map<class_1921, List<Vertex>> LAYERS = new LinkedHashMap<>();
    public static final List<Text> TEXTS = new ArrayList<>();
    public static final List<Fill> FILLS = new ArrayList<>();
    public static final List<Texture> TEXTURES = new ArrayList<>();
    public static final List<Item> ITEMS = new ArrayList<>();
    public static final List<Draw> DRAWS = new ArrayList<>();

    /** The provider the frame draws with: one recording buffer per layer. */
    public static final class_4597 PROVIDER = layer -> new class_287(LAYERS.computeIfAbsent(layer, l -> new ArrayList<>()));

    private RenderRecorder() {
    }

    public static void clear() {
        LAYERS.clear();
        TEXTS.clear();
        FILLS.clear();
        TEXTURES.clear();
        ITEMS.clear();
        DRAWS.clear();
    }

    /** Every vertex drawn this frame into layers bound to the given texture. */
    public static List<Vertex> vertices(class_2960 texture) {
        List<Vertex> out = new ArrayList<>();
        LAYERS.forEach((layer, list) -> {
            if (Objects.equals(layer.texture, texture)) out.addAll(list);
        });
        return out;
    }
}
