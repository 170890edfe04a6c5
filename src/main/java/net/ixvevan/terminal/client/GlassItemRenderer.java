/*
 * Draws an item either as a flat two-sided textured square or as 3D geometry read from a
 * block-model-style JSON resource. render takes the flat path for one display mode value and
 * otherwise the 3D path, falling back to the flat square when the model yields no elements.
 * loadModel parses boxes, optional single-axis rotations, face directions, UVs and texture
 * references into ModelElement and ModelFace records, and renderElement turns each face into one
 * quad through renderFace and addQuad. The parsed list lives in a static field shared by all
 * callers and, once loadModel has returned, is never reloaded, so an empty result keeps every
 * later 3D call on the flat path.
 */
package net.ixvevan.terminal.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Vector3f;

public class GlassItemRenderer {
    public static final GlassItemRenderer INSTANCE = new GlassItemRenderer();
    private static final Gson GSON = new Gson();
    
    /**
     * Read as a raw resource path and parsed as JSON, not looked up as a baked model.
     */
    private static final class_2960 GLASS_3D_MODEL = new class_2960("fnaf_terminal", "models/item/glass_3d.json");
    /**
     * A sprite id in the texture atlas, so it carries no "textures/" prefix or ".png" suffix.
     */
    private static final class_2960 GLASS_2D_TEX = new class_2960("fnaf_terminal", "item/glass_item");

    /**
     * Null means not yet loaded; loadModel returns a non-null list on every return path, so after
     * the first 3D render this is never null again, and an empty list means the 3D path has
     * nothing to draw.
     */
    private static List<ModelElement> cachedElements = null;

    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        if (mode == class_811.field_4317) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }

        // Lazy load on the first 3D render, so resources are read on the render thread when first
        // needed rather than at construction.
        if (cachedElements == null) cachedElements = loadModel(GLASS_3D_MODEL);

        // Wrap 3D geometry around pivot point
        matrices.method_22903();
        // Translate, scale, translate back scales about the block centre: a corner at 0 lands at
        // 0.25 and one at 1 lands at 0.75, so the model shrinks to half size without moving its
        // centre.
        matrices.method_22904(0.5, 0.5, 0.5);
        matrices.method_22905(0.5f, 0.5f, 0.5f);
        matrices.method_22904(-0.5, -0.5, -0.5);

        // Both branches pop the pushed matrix before drawing or returning, so the stack is
        // balanced on every path.
        if (cachedElements != null && !cachedElements.isEmpty()) {
            for (ModelElement elem : cachedElements) renderElement(elem, matrices, vertexConsumers, light, overlay);
            matrices.method_22909();
            return;
        }

        // Fallback to safe 2D Quad if 3D json fails
        matrices.method_22909();
        render2D(stack, matrices, vertexConsumers, light, overlay);
    }

    /**
     * Draws the unit square from (0,0) to (1,1) in the z = 0 plane using the sprite's full UV
     * bounds; if the sprite is absent or is the missing texture, nothing is drawn and the matrix
     * stack is left untouched.
     */
    private void render2D(class_1799 stack, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        class_1058 sprite = class_310.method_1551().method_1554().method_24153(class_1059.field_5275).method_4608(GLASS_2D_TEX);
        if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) return;

        matrices.method_22903();
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23576(sprite.method_45852()));
        class_4587.class_4665 entry = matrices.method_23760();
        
        float minU = sprite.method_4594();
        float maxU = sprite.method_4577();
        float minV = sprite.method_4593();
        float maxV = sprite.method_4575();

        // Front and back face, each with its own winding
        add2DQuad(consumer, entry, minU, maxU, minV, maxV, light, overlay, 0f, 0f, 1f);
        add2DQuad(consumer, entry, minU, maxU, minV, maxV, light, overlay, 0f, 0f, -1f);

        matrices.method_22909();
    }

    /**
     * Only the sign of nz picks the vertex order: positive gives (0,0),(1,0),(1,1),(0,1),
     * counter-clockwise seen from +z, and anything else reverses it so the back face is seen from
     * -z. The bottom-left corner takes maxV because V grows downward in the texture.
     */
    private void add2DQuad(class_4588 consumer, class_4587.class_4665 entry, float minU, float maxU, float minV, float maxV, int light, int overlay, float nx, float ny, float nz) {
        boolean front = nz > 0;
        if (front) {
            consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255,255,255,255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255,255,255,255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255,255,255,255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255,255,255,255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        } else {
            consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255,255,255,255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255,255,255,255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255,255,255,255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255,255,255,255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        }
    }

    /**
     * Matches keys after trimming, so a key written as " elements " still matches "elements"; a
     * null object or no match gives null, and with duplicate trimmed keys the first in iteration
     * order wins.
     */
    private JsonElement findElement(JsonObject obj, String key) {
        if (obj == null) return null;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) if (entry.getKey().trim().equals(key)) return entry.getValue();
        return null;
    }

    /**
     * Returns whatever elements were parsed before any failure: an empty list when the resource is
     * missing, the root is null or there is no elements array; an error thrown outside the
     * per-element loop is logged and ends parsing.
     */
    private List<ModelElement> loadModel(class_2960 modelId) {
        List<ModelElement> elements = new ArrayList<>();
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(modelId);
        if (resource.isEmpty()) return elements;
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return elements;
            Map<String, class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // The particle texture is never drawn on a face, so it is left out of the
                    // lookup map.
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();

                    // DIRECT USE (No .png)
                    class_2960 id = path.contains(":") ? new class_2960(path) : new class_2960("fnaf_terminal", path);
                    // Stored under both "#key" and the bare key so a face can reference the
                    // variable either way.
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id);
                }
            }
            // A present "elements" value that is not an array throws here, which the outer catch
            // logs, returning an empty list.
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            if (elementsArray == null) return elements;
            for (JsonElement elem : elementsArray) {
                // A malformed element, such as one without from or to, is skipped on its own so
                // the remaining elements still load.
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());
                    // Defaults mean no rotation, the y axis and the box centre (8, 8, 8) in 0–16
                    // model units.
                    float angle = 0; String axis = "y"; float[] origin = {8, 8, 8};
                    JsonElement rotElem = findElement(obj, "rotation");
                    if (rotElem != null && rotElem.isJsonObject()) {
                        JsonObject rot = rotElem.getAsJsonObject();
                        if (findElement(rot, "angle") != null) angle = findElement(rot, "angle").getAsFloat();
                        if (findElement(rot, "axis") != null) axis = findElement(rot, "axis").getAsString().trim();
                        if (findElement(rot, "origin") != null) origin = parseFloatArray(findElement(rot, "origin").getAsJsonArray());
                    }
                    List<ModelFace> faceList = new ArrayList<>();
                    JsonObject faces = findElement(obj, "faces") != null ? findElement(obj, "faces").getAsJsonObject() : null;
                    if (faces != null) {
                        for (Map.Entry<String, JsonElement> entry : faces.entrySet()) {
                            // Face keys are upper-cased and matched against class_2350 constant
                            // names; a key that names no constant skips only that face.
                            class_2350 dir; try { dir = class_2350.valueOf(entry.getKey().toUpperCase().trim()); } catch (Exception ignored) { continue; }
                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // Without a uv entry the face spans the whole sprite, 0 to 16 on both
                            // axes.
                            float[] uv = {0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) uv = parseFloatArray(uvElem.getAsJsonArray());
                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                texId = textureMap.get(texRef);
                                if (texId == null && texRef.startsWith("#")) texId = textureMap.get(texRef.substring(1));
                                // When the reference is found under neither form, the raw
                                // reference string becomes a texture id in "fnaf_terminal", unless
                                // it is an undefined "#" variable. A face left with no texture is
                                // dropped.
                                if (texId == null && !texRef.startsWith("#")) texId = new class_2960("fnaf_terminal", texRef);
                            }
                            if (texId != null) faceList.add(new ModelFace(dir, texId, uv));
                        }
                    }
                    // An element is kept even when all its faces were dropped; it then draws
                    // nothing.
                    elements.add(new ModelElement(from, to, angle, axis, origin, faceList));
                } catch (Exception ignored) {}
            }
        } catch (Exception e) { TerminalMod.LOGGER.error("Failed to load glass model", e); }
        return elements;
    }

    /**
     * Output length equals the JSON array length; renderElement reads three entries from from, to
     * and origin, and four from uv.
     */
    private float[] parseFloatArray(JsonArray arr) { float[] res = new float[arr.size()]; for (int i = 0; i < arr.size(); i++) res[i] = arr.get(i).getAsFloat(); return res; }

    /**
     * Each element gets its own pushed matrix so its rotation does not carry over to the next
     * element.
     */
    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        matrices.method_22903();
        // Rotation is about origin: translate to the pivot, rotate, translate back. An axis other
        // than x, y or z matches no case, so the two translations cancel and the box is drawn
        // unrotated.
        if (elem.angle != 0 && elem.axis != null) {
            // Model units are sixteenths of a block, so origin (8, 8, 8) becomes the pivot (0.5,
            // 0.5, 0.5).
            Vector3f originVec = new Vector3f(elem.origin[0]/16f, elem.origin[1]/16f, elem.origin[2]/16f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);
            switch (elem.axis) {
                case "x" -> matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angle));
                case "y" -> matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angle));
                case "z" -> matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angle));
            }
            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }
        // For example from [4, 0, 4] and to [12, 16, 12] give a box spanning 0.25–0.75 on x and z
        // and 0–1 on y.
        float x1 = elem.from[0]/16f, y1 = elem.from[1]/16f, z1 = elem.from[2]/16f, x2 = elem.to[0]/16f, y2 = elem.to[1]/16f, z2 = elem.to[2]/16f;
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);

        for (ModelFace face : elem.faces) {
            class_1058 sprite = atlas.method_4608(face.textureId);
            // Skip if missingno
            if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) continue;

            // The face's uv values, given on a 0–16 scale, are mapped through the sprite into
            // atlas coordinates; when uv[0] exceeds uv[2] the texture is mirrored horizontally.
            float minU = sprite.method_4580(face.uv[0]), minV = sprite.method_4570(face.uv[1]);
            float maxU = sprite.method_4580(face.uv[2]), maxV = sprite.method_4570(face.uv[3]);
            // The render layer is chosen from the sprite's own atlas id, fetched per face since
            // faces can use different sprites.
            class_4588 consumer = vcp.getBuffer(class_1921.method_23576(sprite.method_45852()));
            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, light, overlay);
        }
        matrices.method_22909();
    }

    /**
     * There is one case per class_2350 constant. Each case picks the corners of the from/to box on
     * that side, starting at the texture's bottom left as the face is seen from outside (on top,
     * north is the texture's top edge), and maps the full UV rectangle onto them in the same order.
     */
    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir, float x1, float y1, float z1, float x2, float y2, float z2, float minU, float maxU, float minV, float maxV, int light, int overlay) {
        class_4587.class_4665 entry = matrices.method_23760();
        // The normal is the face direction's integer vector, one component ±1 and the others 0.
        float nx = dir.method_10163().method_10263(), ny = dir.method_10163().method_10264(), nz = dir.method_10163().method_10260();
        switch (dir) {
            case field_11043 -> addQuad(consumer, entry, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11035 -> addQuad(consumer, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11039 -> addQuad(consumer, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11034 -> addQuad(consumer, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11036 -> addQuad(consumer, entry, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11033 -> addQuad(consumer, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
        }
    }

    /**
     * The normal is the face direction's unit vector, so the quad is lit from the side it faces.
     */
    private void addQuad(class_4588 consumer, class_4587.class_4665 entry, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, int light, int overlay, float nx, float ny, float nz) {
        // Vertex colour is opaque white, so the sprite's texels are drawn unchanged.
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }

    /**
     * from, to and origin are in 0–16 model units and are divided by 16 only at render time.
     */
    private record ModelElement(float[] from, float[] to, float angle, String axis, float[] origin, List<ModelFace> faces) {}
    /**
     * uv holds u1, v1, u2, v2 on the 0–16 scale.
     */
    private record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}
}
