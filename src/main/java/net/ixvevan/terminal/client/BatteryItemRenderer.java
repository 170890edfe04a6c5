/*
 * Draws the battery item either as a flat textured card or as a box model read at runtime from a
 * JSON resource with "textures" and "elements" sections. render picks the path from the display
 * mode. The 3D path loads the model once through loadModel, which uses findElement and
 * parseFloatArray to turn JSON into ModelElement and ModelFace records. renderElement, renderFace
 * and addQuad then write four vertices per face. The parsed list sits in a static field shared by
 * every caller, and sprites are looked up in one atlas on each draw.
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

public class BatteryItemRenderer {
    public static final BatteryItemRenderer INSTANCE = new BatteryItemRenderer();
    private static final Gson GSON = new Gson();
    /**
     * The JSON is read straight from the client resource manager by loadModel, so it needs no
     * model registration.
     */
    private static final net.minecraft.class_2960 BATTERY_3D_MODEL = new net.minecraft.class_2960("fnaf_terminal", "models/item/battery_3d.json");
    /**
     * Sprite id looked up in atlas field_5275 for the flat card.
     */
    private static final net.minecraft.class_2960 BATTERY_2D_TEX = new net.minecraft.class_2960("fnaf_terminal", "item/battery_item");

    /**
     * Null means not loaded yet. Once loaded it keeps the list even when empty, so a missing or
     * broken file is not re-read on later frames.
     */
    private static List<ModelElement> cachedElements = null;

    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // This mode takes the flat card and never triggers model loading.
        if (mode == class_811.field_4317) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }

        if (cachedElements == null) {
            cachedElements = loadModel(BATTERY_3D_MODEL);
        }
        
        // Matched by a method_22909 call on both exits below, so the caller's stack comes back
        // unchanged.
        matrices.method_22903();
        // Масштабируем модель вдвое относительно центра блока
        matrices.method_22904(0.5, 0.5, 0.5); 
        matrices.method_22905(0.5f, 0.5f, 0.5f);
        
        // Translating back after scaling keeps (0.5, 0.5, 0.5) fixed: a model corner at 1.0 lands
        // at 0.5 + 0.5 * (1.0 - 0.5) = 0.75, and one at 0 lands at 0.25.
        matrices.method_22904(-0.5, -0.5, -0.5);

        if (cachedElements != null) {
            // Each element pushes and pops its own state inside renderElement, so one element's
            // rotation never carries over to the next.
            for (ModelElement elem : cachedElements) {
                renderElement(elem, matrices, vertexConsumers, light, overlay);
            }
            matrices.method_22909();
            return;
        }
        
        // Fallback to 2D if 3D fails
        matrices.method_22909();
        render2D(stack, matrices, vertexConsumers, light, overlay);
    }

    private void render2D(class_1799 stack, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // Fetched on every call rather than cached, so it follows whatever the atlas currently
        // holds.
        net.minecraft.class_1058 sprite = net.minecraft.class_310.method_1551()
                .method_1554()
                .method_24153(net.minecraft.class_1059.field_5275)
                .method_4608(BATTERY_2D_TEX);
        
        // A sprite whose path is "missingno" draws nothing instead of a placeholder.
        if (sprite != null && !sprite.method_45851().method_45816().method_12832().equals("missingno")) {
            matrices.method_22903();
            // The buffer comes from method_23576 on the sprite's atlas texture, so it matches the
            // texture the UVs refer to.
            class_4588 consumer = vertexConsumers.getBuffer(net.minecraft.class_1921.method_23576(sprite.method_45852()));
            class_4587.class_4665 entry = matrices.method_23760();
            
            float minU = sprite.method_4594();
            float maxU = sprite.method_4577();
            float minV = sprite.method_4593();
            float maxV = sprite.method_4575();
            
            // Render front and back faces
            add2DQuad(consumer, entry, minU, maxU, minV, maxV, light, overlay, 0f, 0f, 1f);
            add2DQuad(consumer, entry, minU, maxU, minV, maxV, light, overlay, 0f, 0f, -1f);
            
            matrices.method_22909();
        }
    }

    private void add2DQuad(class_4588 consumer, class_4587.class_4665 entry, float minU, float maxU, float minV, float maxV, int light, int overlay, float nx, float ny, float nz) {
        // y is 0 for bottom, 1 for top
        boolean front = nz > 0;
        if (front) {
            // Front corners go (0,1), (1,1), (1,0), (0,0) on the unit square at z = 0, with minV
            // at the top edge so the texture is upright.
            consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        } else {
            // The same four corners in reverse order flip the winding, so the back card faces the
            // other way with the texture still upright.
            consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        }
    }

    /**
     * Keys are compared after trimming, so " elements" still matches "elements". The first match
     * in entry order wins, and null comes back when obj is null or nothing matches.
     */
    private JsonElement findElement(JsonObject obj, String key) {
        if (obj == null) return null;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) return entry.getValue();
        }
        return null;
    }

    private List<ModelElement> loadModel(net.minecraft.class_2960 modelId) {
        List<ModelElement> elements = new ArrayList<>();
        // An empty Optional returns an empty list, which render then caches.
        java.util.Optional<class_3298> resource = net.minecraft.class_310.method_1551().method_1478().method_14486(modelId);
        if (resource.isEmpty()) return elements;
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            // Gson yields null here for an empty stream.
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return elements;
            // Each texture goes in under both "#key" and "key", so a face reference matches with
            // or without the hash.
            Map<String, net.minecraft.class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // "particle" is skipped and never becomes a face texture.
                    if (key.equals("particle")) continue;

                    String path = entry.getValue().getAsString().trim();
                    // A plain path gets the mod namespace: "battery" becomes
                    // fnaf_terminal:battery, while "minecraft:block/stone" is parsed as written.
                    net.minecraft.class_2960 id = path.contains(":") ? new net.minecraft.class_2960(path) : new net.minecraft.class_2960("fnaf_terminal", path);
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id);
                }
            }
            // A non-array "elements" value throws here, and the outer catch logs it and returns
            // the empty list.
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            if (elementsArray == null) return elements;
            for (JsonElement elem : elementsArray) {
                // Per-element guard: an element that fails to parse, for example one missing "to"
                // so findElement returns null, is dropped while the rest are kept.
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());
                    // Defaults mean no rotation, with the pivot at model centre (8, 8, 8), which
                    // is 0.5 after the later division by 16.
                    float angle = 0; String axis = "y"; float[] origin = {8,8,8};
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
                            class_2350 dir;
                            // The key is upper-cased, then trimmed, and must name a class_2350
                            // constant. Any other key skips just that face.
                            try { dir = class_2350.valueOf(entry.getKey().toUpperCase().trim()); } catch (Exception e) { continue; }
                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // Without "uv" the face maps the full 0–16 range of its sprite.
                            float[] uv = {0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) uv = parseFloatArray(uvElem.getAsJsonArray());
                            net.minecraft.class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                // Lookup order is the exact reference, then the reference without
                                // its leading '#', then the raw text as a path in the mod
                                // namespace.
                                texId = textureMap.get(texRef);
                                if (texId == null && texRef.startsWith("#")) texId = textureMap.get(texRef.substring(1));
                                if (texId == null) texId = new net.minecraft.class_2960("fnaf_terminal", texRef);
                            }
                            // A face with no "texture" entry is dropped.
                            if (texId != null) faceList.add(new ModelFace(dir, texId, uv));
                        }
                    }
                    elements.add(new ModelElement(from, to, angle, axis, origin, faceList));
                } catch (Exception ignored) {}
            }
        } catch (Exception e) { TerminalMod.LOGGER.error("Failed to load battery model", e); }
        // If parsing fails part way, the elements built before the failure are still returned.
        return elements;
    }

    /**
     * Gives one float per JSON entry. A non-numeric entry throws, and the caller's catch handles
     * it.
     */
    private float[] parseFloatArray(com.google.gson.JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) res[i] = arr.get(i).getAsFloat();
        return res;
    }

    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        matrices.method_22903();
        // Rotation is applied only for a non-zero angle with an axis present.
        if (elem.angle != 0 && elem.axis != null) {
            // Origin (8, 8, 8) becomes (0.5, 0.5, 0.5). Translating there, rotating, then
            // translating back turns the element about that point instead of the corner.
            org.joml.Vector3f originVec = new org.joml.Vector3f(elem.origin[0]/16f, elem.origin[1]/16f, elem.origin[2]/16f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);
            // An axis other than "x", "y" or "z" matches no case, so the two translations cancel
            // and the element is drawn unrotated.
            switch (elem.axis) {
                case "x": matrices.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(elem.angle)); break;
                case "y": matrices.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(elem.angle)); break;
                case "z": matrices.method_22907(net.minecraft.class_7833.field_40718.rotationDegrees(elem.angle)); break;
            }
            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }

        // Model units of 0–16 become 0–1: from [4, 0, 4] gives (0.25, 0, 0.25).
        float x1 = elem.from[0]/16f, y1 = elem.from[1]/16f, z1 = elem.from[2]/16f;
        float x2 = elem.to[0]/16f, y2 = elem.to[1]/16f, z2 = elem.to[2]/16f;

        net.minecraft.class_1059 atlas = net.minecraft.class_310.method_1551().method_1554().method_24153(net.minecraft.class_1059.field_5275);
        for (ModelFace face : elem.faces) {
            net.minecraft.class_1058 sprite = atlas.method_4608(face.textureId);
            if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) continue;
            // uv needs at least four values: [0] and [1] give the first corner and [2] and [3] the
            // opposite one, each converted into the sprite's atlas coordinates. If uv[0] > uv[2],
            // min and max swap and the image is mirrored.
            float minU = sprite.method_4580(face.uv[0]), minV = sprite.method_4570(face.uv[1]), maxU = sprite.method_4580(face.uv[2]), maxV = sprite.method_4570(face.uv[3]);
            // The buffer is fetched per face because faces of one element may use sprites with
            // different atlas textures.
            class_4588 consumer = vcp.getBuffer(net.minecraft.class_1921.method_23576(sprite.method_45852()));
            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, light, overlay);
        }
        matrices.method_22909();
    }

    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir, float x1, float y1, float z1, float x2, float y2, float z2, float minU, float maxU, float minV, float maxV, int light, int overlay) {
        class_4587.class_4665 entry = matrices.method_23760();
        // The normal is the direction's unit integer vector, so it stays axis-aligned even when
        // the element is rotated; the stack's normal matrix is applied in addQuad.
        float nx = dir.method_10163().method_10263(), ny = dir.method_10163().method_10264(), nz = dir.method_10163().method_10260();
        // Each case picks the four box corners on one plane (z1, z2, x1, x2, y2 and y1 in order).
        // The UVs always go (minU,maxV), (maxU,maxV), (maxU,minV), (minU,minV), so the first
        // vertex takes the texture's bottom-left.
        switch (dir) {
            case field_11043: addQuad(consumer, entry, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz); break;
            case field_11035: addQuad(consumer, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz); break;
            case field_11039: addQuad(consumer, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz); break;
            case field_11034: addQuad(consumer, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz); break;
            case field_11036: addQuad(consumer, entry, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz); break;
            case field_11033: addQuad(consumer, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz); break;
        }
    }

    /**
     * Vertices are written in the order given, which sets the winding. Every vertex gets the face's
     * normal.
     */
    private void addQuad(class_4588 consumer, class_4587.class_4665 entry, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, int light, int overlay, float nx, float ny, float nz) {
        // Opaque white colour leaves the texture unchanged; light and overlay are the same for all
        // four vertices.
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }

    /**
     * from, to and origin are in 0–16 model units; axis is "x", "y" or "z".
     */
    private record ModelElement(float[] from, float[] to, float angle, String axis, float[] origin, List<ModelFace> faces) {}
    private record ModelFace(class_2350 direction, net.minecraft.class_2960 textureId, float[] uv) {}
}
