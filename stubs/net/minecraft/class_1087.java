// Stand-in for Minecraft's BakedModel (Yarn name): a model JSON from the classpath, drawn as quads.
package net.minecraft;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joml.Quaternionf;

/** Textures, display transforms and elements, with parents; builtin/entity and generated item models. */
public class class_1087 {
    record Face(class_2350 direction, String texture, float[] uv) {}

    record Element(float[] from, float[] to, float[] origin, String axis, float angle, List<Face> faces) {}

    /** The purple-black cube the game draws for a model it cannot find. */
    static final class_1087 MISSING = new class_1087(false, Map.of(), Map.of(), List.of(cube("missingno")));

    final boolean builtin;
    private final Map<String, String> textures;
    private final Map<String, float[][]> display;
    private final List<Element> elements;

    private class_1087(boolean builtin, Map<String, String> textures, Map<String, float[][]> display, List<Element> elements) {
        this.builtin = builtin;
        this.textures = textures;
        this.display = display;
        this.elements = elements;
    }

    private static Element cube(String texture) {
        List<Face> faces = new ArrayList<>();
        for (class_2350 d : class_2350.values()) faces.add(new Face(d, texture, new float[] {0, 0, 16, 16}));
        return new Element(new float[] {0, 0, 0}, new float[] {16, 16, 16}, null, null, 0, faces);
    }

    /** Reads assets/<ns>/<path>, or null when the classpath has no such file. */
    static JsonObject readJson(class_2960 path) {
        InputStream in = class_1087.class.getClassLoader().getResourceAsStream("assets/" + path.method_12836() + "/" + path.method_12832());
        if (in == null) return null;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** Loads model <ns>:<path> from models/<path>.json; null when it or its JSON is missing. */
    static class_1087 load(class_2960 id) {
        JsonObject json = readJson(new class_2960(id.method_12836(), "models/" + id.method_12832() + ".json"));
        if (json == null) return null;
        boolean builtin = false, generated = false;
        Map<String, String> textures = new HashMap<>();
        Map<String, float[][]> display = new HashMap<>();
        List<Element> elements = new ArrayList<>();
        if (json.has("parent")) {
            class_2960 parentId = new class_2960(json.get("parent").getAsString());
            String parentPath = parentId.method_12836().equals("minecraft") ? parentId.method_12832() : "";
            if (parentPath.equals("builtin/entity")) builtin = true;
            else if (parentPath.matches("builtin/generated|item/generated|item/handheld")) generated = true;
            else {
                class_1087 parent = load(parentId);
                if (parent != null) {
                    builtin = parent.builtin;
                    textures.putAll(parent.textures);
                    display.putAll(parent.display);
                    elements.addAll(parent.elements);
                }
            }
        }
        if (json.has("textures")) {
            json.getAsJsonObject("textures").entrySet().forEach(e -> textures.put(e.getKey(), e.getValue().getAsString()));
        }
        if (json.has("display")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("display").entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                float[] translation = floats(t, "translation", 0);
                // Translation is scaled from pixels to blocks here but not clamped; the game also
                // limits translation to ±5 blocks and scale to ±4 when it reads a display
                // transform.
                for (int i = 0; i < 3; i++) translation[i] /= 16;
                display.put(e.getKey(), new float[][] {floats(t, "rotation", 0), translation, floats(t, "scale", 1)});
            }
        }
        if (json.has("elements")) {
            elements.clear();
            for (JsonElement e : json.getAsJsonArray("elements")) elements.add(element(e.getAsJsonObject()));
        } else if (generated) {
            // A generated item model is a thin slab showing each layer texture on its front and back.
            for (int i = 0; textures.containsKey("layer" + i); i++) {
                // Each layer gets only a front and a back face; the game's generated item models
                // also add side faces along the edges of the sprite's opaque pixels, which this
                // stub never builds.
                float z = 7.5F - i * 0.01F;
                elements.add(new Element(new float[] {0, 0, z}, new float[] {16, 16, 16 - z}, null, null, 0, List.of(
                        new Face(class_2350.field_11035, "#layer" + i, new float[] {0, 0, 16, 16}),
                        new Face(class_2350.field_11043, "#layer" + i, new float[] {16, 0, 0, 16}))));
            }
        }
        return new class_1087(builtin, textures, display, elements);
    }

    /** The first three numbers of a JSON array (missing ones {@code fallback}); GeckoLib's model reader uses it too. */
    public static float[] floats(JsonObject o, String key, float fallback) {
        float[] out = {fallback, fallback, fallback};
        if (o.has(key)) {
            JsonArray a = o.getAsJsonArray(key);
            for (int i = 0; i < Math.min(3, a.size()); i++) out[i] = a.get(i).getAsFloat();
        }
        return out;
    }

    private static Element element(JsonObject o) {
        float[] from = floats(o, "from", 0), to = floats(o, "to", 16);
        float[] origin = null;
        String axis = null;
        float angle = 0;
        if (o.has("rotation")) {
            JsonObject r = o.getAsJsonObject("rotation");
            origin = floats(r, "origin", 8);
            axis = r.get("axis").getAsString();
            // The rotation's "rescale" flag is ignored here, while the game stretches a rescaled
            // element so it keeps its size across the block.
            angle = r.get("angle").getAsFloat();
        }
        List<Face> faces = new ArrayList<>();
        if (o.has("faces")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("faces").entrySet()) {
                class_2350 dir = class_2350.valueOf(e.getKey().toUpperCase());
                JsonObject f = e.getValue().getAsJsonObject();
                float[] uv = f.has("uv") ? new float[4] : defaultUv(dir, from, to);
                if (f.has("uv")) for (int i = 0; i < 4; i++) uv[i] = f.getAsJsonArray("uv").get(i).getAsFloat();
                // Only direction, texture and uv are kept: face "rotation", "cullface" and
                // "tintindex" are ignored, unlike the game, and render later draws every face
                // untinted (color -1).
                faces.add(new Face(dir, f.get("texture").getAsString(), uv));
            }
        }
        return new Element(from, to, origin, axis, angle, faces);
    }

    /** Without "uv" a face shows the part of the texture that matches its place in the block. */
    private static float[] defaultUv(class_2350 dir, float[] f, float[] t) {
        return switch (dir) {
            case field_11043 -> new float[] {16 - t[0], 16 - t[1], 16 - f[0], 16 - f[1]};
            case field_11035 -> new float[] {f[0], 16 - t[1], t[0], 16 - f[1]};
            case field_11039 -> new float[] {f[2], 16 - t[1], t[2], 16 - f[1]};
            case field_11034 -> new float[] {16 - t[2], 16 - t[1], 16 - f[2], 16 - f[1]};
            case field_11036 -> new float[] {f[0], f[2], t[0], t[2]};
            case field_11033 -> new float[] {f[0], 16 - t[2], t[0], 16 - f[2]};
        };
    }

    private class_2960 texture(String ref) {
        for (int i = 0; i < 8 && ref != null && ref.startsWith("#"); i++) ref = textures.get(ref.substring(1));
        try {
            return ref == null || ref.startsWith("#") ? new class_2960("missingno") : new class_2960(ref);
        } catch (IllegalArgumentException e) {
            return new class_2960("missingno");
        }
    }

    /** Applies the JSON "display" transform of the mode, mirrored for the left hand. */
    void applyTransform(class_811 mode, boolean leftHanded, class_4587 matrices) {
        float[][] t = display.get(mode.key);
        if (t == null) return;
        float sign = leftHanded ? -1 : 1;
        matrices.method_46416(sign * t[1][0], t[1][1], t[1][2]);
        matrices.method_22907(new Quaternionf().rotationXYZ((float) Math.toRadians(t[0][0]),
                (float) Math.toRadians(sign * t[0][1]), (float) Math.toRadians(sign * t[0][2])));
        matrices.method_22905(t[2][0], t[2][1], t[2][2]);
    }

    /** Draws the elements' faces with their block-atlas sprites into the atlas' entity-cutout layer. */
    void render(class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23576(class_1059.field_5275));
        for (Element e : elements) {
            matrices.method_22903();
            if (e.axis != null && e.angle != 0) {
                matrices.method_46416(e.origin[0] / 16, e.origin[1] / 16, e.origin[2] / 16);
                class_7833 axis = switch (e.axis) {
                    case "x" -> class_7833.field_40714;
                    case "y" -> class_7833.field_40716;
                    default -> class_7833.field_40718;
                };
                matrices.method_22907(axis.rotationDegrees(e.angle));
                matrices.method_46416(-e.origin[0] / 16, -e.origin[1] / 16, -e.origin[2] / 16);
            }
            for (Face f : e.faces) {
                class_1058 s = atlas.method_4608(texture(f.texture));
                emitFace(consumer, matrices.method_23760(), f.direction, e.from[0] / 16, e.from[1] / 16, e.from[2] / 16,
                        e.to[0] / 16, e.to[1] / 16, e.to[2] / 16, s.method_4580(f.uv[0]), s.method_4570(f.uv[1]),
                        s.method_4580(f.uv[2]), s.method_4570(f.uv[3]), -1, light, overlay);
            }
            matrices.method_22909();
        }
    }

    /**
     * One box face as a quad seen from outside: corners top-left, bottom-left, bottom-right, top-right take
     * (u1,v1), (u1,v2), (u2,v2), (u2,v1). Shared by models, ModelPart cuboids and GeckoLib cubes.
     */
    public static void emitFace(class_4588 consumer, class_4587.class_4665 entry, class_2350 dir, float x1, float y1, float z1,
                                float x2, float y2, float z2, float u1, float v1, float u2, float v2, int color, int light, int overlay) {
        float[] c = switch (dir) { // top-left, bottom-left, bottom-right, top-right
            case field_11043 -> new float[] {x2, y2, z1, x2, y1, z1, x1, y1, z1, x1, y2, z1};
            case field_11035 -> new float[] {x1, y2, z2, x1, y1, z2, x2, y1, z2, x2, y2, z2};
            case field_11039 -> new float[] {x1, y2, z1, x1, y1, z1, x1, y1, z2, x1, y2, z2};
            case field_11034 -> new float[] {x2, y2, z2, x2, y1, z2, x2, y1, z1, x2, y2, z1};
            case field_11036 -> new float[] {x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1};
            case field_11033 -> new float[] {x1, y1, z2, x1, y1, z1, x2, y1, z1, x2, y1, z2};
        };
        float[] uv = {u1, v1, u1, v2, u2, v2, u2, v1};
        class_2382 n = dir.method_10163();
        for (int i = 0; i < 4; i++) {
            consumer.method_22918(entry.method_23761(), c[i * 3], c[i * 3 + 1], c[i * 3 + 2])
                    .method_1336(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24)
                    .method_22913(uv[i * 2], uv[i * 2 + 1]).method_22922(overlay).method_22916(light)
                    .method_23763(entry.method_23762(), n.method_10263(), n.method_10264(), n.method_10260()).method_1344();
        }
    }
}
