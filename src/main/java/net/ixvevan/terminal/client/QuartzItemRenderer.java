/*
 * Renders the quartz item in two ways. In the class_811.field_4317 mode it draws a flat, two-sided
 * quad of the fnaf_terminal:item/quartz_item sprite; in every other mode it draws a block-style
 * model parsed from the fnaf_terminal:models/item/quartz_item_3d.json resource. The JSON is read
 * with Gson on the first non-GUI render into a static list of ModelElement records, whose
 * ModelFace entries carry resolved texture ids. render scales the pose around a pivot that depends
 * on the mode. For each element, renderElement then applies that element's rotation, and
 * renderFace emits one quad per face through addQuad. An empty model falls back to the flat
 * sprite.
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

/**
 * Custom renderer for the Quartz item that loads and renders the 3D model
 * from quartz_item_3d.json.
 */
public class QuartzItemRenderer {

    /**
     * The parsed model lives in the static cachedElements field, so any instance draws from the
     * same cache.
     */
    public static final QuartzItemRenderer INSTANCE = new QuartzItemRenderer();

    private static final Gson GSON = new Gson();
    private static final class_2960 QUARTZ_3D_MODEL = new class_2960("fnaf_terminal", "models/item/quartz_item_3d.json");
    private static final class_2960 QUARTZ_2D_TEX = new class_2960("fnaf_terminal", "item/quartz_item");
    /**
     * Null until the first non-GUI render. loadModel returns a list and never null, so after one
     * attempt this holds that list even when it is empty, and loading is not tried again.
     */
    private static List<ModelElement> cachedElements = null;

    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // Render as a flat 2D sprite in GUI (inventory slots)
        if (mode == class_811.field_4317) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }
        
        // Loaded on the render path, so the first 3D render pays for the resource read and the
        // JSON parse.
        if (cachedElements == null) {
            cachedElements = loadModel(QUARTZ_3D_MODEL);
        }
        // An empty list falls back to the flat sprite. This happens with a missing resource, with
        // no elements, or when every element is rejected.
        if (cachedElements == null || cachedElements.isEmpty()) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }
        
        matrices.method_22903();
        
        // Each branch shrinks the model around a pivot by translating to it, scaling and
        // translating back. Here the pivot is (0.5, 0.25, 0.5), so a corner at (1, 1, 1) moves to
        // (0.75, 0.625, 0.75).
        if (mode == class_811.field_4318) {
            matrices.method_22904(0.5, 0.25, 0.5);
            matrices.method_22905(0.5f, 0.5f, 0.5f);
            matrices.method_22904(-0.5, -0.25, -0.5);
        } else if (mode == class_811.field_4319) {
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22905(0.5f, 0.5f, 0.5f);
            matrices.method_22904(-0.5, -0.5, -0.5);
        } else {
            // All other modes
            matrices.method_22904(0.5, 0.5, 0.5);
            // The remaining modes use a 0.45 scale about the block centre. The push above and the
            // pop at the end keep all these transforms from reaching the caller's pose.
            matrices.method_22905(0.45f, 0.45f, 0.45f);
            matrices.method_22904(-0.5, -0.5, -0.5);
        }
        
        for (ModelElement elem : cachedElements) {
            renderElement(elem, matrices, vertexConsumers, light, overlay);
        }
        
        matrices.method_22909();
    }
    
    private void render2D(class_1799 stack, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        class_1058 sprite = class_310.method_1551().method_1554().method_24153(class_1059.field_5275).method_4608(QUARTZ_2D_TEX);
        // A sprite whose id path is "missingno" marks a texture absent from the block atlas, and
        // then nothing is drawn.
        if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) {
            return;
        }
        
        matrices.method_22903();
        
        class_4588 vc = vertexConsumers.getBuffer(class_1921.method_23576(sprite.method_45852()));
        class_4587.class_4665 entry = matrices.method_23760();
        
        // The quad spans 0 to 1 on x and y. V is maxV at y = 0 and minV at y = 1 because atlas V
        // grows downward, which keeps the image upright.
        float minU = sprite.method_4594();
        float maxU = sprite.method_4577();
        float minV = sprite.method_4593();
        float maxV = sprite.method_4575();
        
        float x1 = 0, y1 = 0, z1 = 0;
        float x2 = 1, y2 = 1;
        
        // Front face (Z = 0, facing Nz)
        vc.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        vc.method_22918(entry.method_23761(), x2, y1, z1).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        vc.method_22918(entry.method_23761(), x2, y2, z1).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        vc.method_22918(entry.method_23761(), x1, y2, z1).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        
        // Back face (Z = 0, facing -Nz)
        vc.method_22918(entry.method_23761(), x1, y2, z1).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        // The back face repeats the same four corners in reverse order with a -Z normal, so the
        // flat sprite faces both ways.
        vc.method_22918(entry.method_23761(), x2, y2, z1).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        vc.method_22918(entry.method_23761(), x2, y1, z1).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        vc.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        
        matrices.method_22909();
    }

    /**
     * Coordinates are model units of 0 to 16 per block, divided by 16 in renderElement. axis is
     * compared against "x", "y" and "z", and origin is the rotation pivot.
     */
    private record ModelElement(float[] from, float[] to, float angle, String axis, float[] origin, List<ModelFace> faces) {}
    /**
     * uv holds minU, minV, maxU and maxV in the same 0 to 16 units. textureId is already resolved
     * from the model's texture variables.
     */
    private record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}

    /**
     * Compares keys after trimming their whitespace, so a key written " elements " still matches.
     * Returns the first match in iteration order, or null for a null object or no match.
     */
    private JsonElement findElement(JsonObject obj, String key) {
        if (obj == null) return null;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Never returns null. A missing resource or a null JSON root gives an empty list. An exception
     * outside the per-element handler is logged, and the method returns whatever elements were
     * added before it.
     */
    private List<ModelElement> loadModel(class_2960 modelId) {
        List<ModelElement> elements = new ArrayList<>();
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(modelId);
        if (resource.isEmpty()) {
            return elements;
        }

        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return elements;

            // Parse Textures
            Map<String, class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // Each texture variable is stored under both "#key" and "key", so faces may
                    // refer to it either way. The particle entry is never used for faces.
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();
                    // A path that contains a colon is used as a full id. Otherwise it goes into
                    // the fnaf_terminal namespace, so "item/quartz" becomes
                    // fnaf_terminal:item/quartz.
                    class_2960 id = path.contains(":") ? new class_2960(path) : new class_2960("fnaf_terminal", path);
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id);
                }
            }

            // Parse Elements
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            // A missing elements key yields an empty list and hence the flat fallback. A non-array
            // value throws instead, and the outer handler logs it.
            if (elementsArray == null) return elements;

            for (JsonElement elem : elementsArray) {
                // Each element has its own try, so one malformed element is dropped silently while
                // the rest still load. For example, when "from" is missing, findElement returns
                // null and the call on it throws.
                try {
                    JsonObject obj = elem.getAsJsonObject();

                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());

                    float angle = 0;
                    String axis = "y";
                    // By default there is no rotation, about the y axis through the block centre
                    // (8, 8, 8). renderElement skips rotation entirely while angle stays 0.
                    float[] origin = {8, 8, 8};
                    JsonElement rotElem = findElement(obj, "rotation");
                    if (rotElem != null && rotElem.isJsonObject()) {
                        JsonObject rot = rotElem.getAsJsonObject();
                        if (findElement(rot, "angle") != null) angle = findElement(rot, "angle").getAsFloat();
                        if (findElement(rot, "axis") != null) axis = findElement(rot, "axis").getAsString().trim();
                        if (findElement(rot, "origin") != null) {
                            origin = parseFloatArray(findElement(rot, "origin").getAsJsonArray());
                        }
                    }

                    List<ModelFace> faceList = new ArrayList<>();
                    JsonObject faces = findElement(obj, "faces") != null ? findElement(obj, "faces").getAsJsonObject() : null;
                    if (faces != null) {
                        for (Map.Entry<String, JsonElement> faceEntry : faces.entrySet()) {
                            class_2350 dir;
                            try {
                                // Face keys are trimmed, upper-cased and passed to
                                // class_2350.valueOf. A key that matches no constant name throws,
                                // and only that face is skipped.
                                dir = class_2350.valueOf(faceEntry.getKey().toUpperCase().trim());
                            } catch (Exception e) {
                                continue;
                            }

                            JsonObject faceObj = faceEntry.getValue().getAsJsonObject();
                            // The default UV covers the whole 16 by 16 texture.
                            float[] uv = {0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) {
                                uv = parseFloatArray(uvElem.getAsJsonArray());
                            }

                            // A face with no "texture" key keeps texId null and is left out of the
                            // element.
                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                texId = textureMap.get(texRef);
                                if (texId == null && texRef.startsWith("#")) {
                                    texId = textureMap.get(texRef.substring(1));
                                }
                                // An unresolved reference is treated as a texture path in this
                                // mod's namespace. An undefined "#" variable gets no texture, so
                                // only that face is skipped, not its element.
                                if (texId == null && !texRef.startsWith("#")) {
                                    texId = new class_2960("fnaf_terminal", texRef);
                                }
                            }
                            if (texId != null) {
                                faceList.add(new ModelFace(dir, texId, uv));
                            }
                        }
                    }
                    // Elements are kept even when their face list is empty; they then draw
                    // nothing.
                    elements.add(new ModelElement(from, to, angle, axis, origin, faceList));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            TerminalMod.LOGGER.error("Failed to load quartz item 3D model", e);
        }
        return elements;
    }

    /**
     * Keeps the JSON array's length without checking it. renderElement reads indexes 0 to 2 of
     * from, to and origin, and 0 to 3 of uv.
     */
    private float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            res[i] = arr.get(i).getAsFloat();
        }
        return res;
    }

    /**
     * Runs inside its own push and pop, so each element's rotation applies only to its own faces.
     */
    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        matrices.method_22903();
        
        // Apply element rotation
        if (elem.angle != 0 && elem.axis != null) {
            // Rotates about the pivot by translating to it, rotating and translating back; origin
            // (8, 8, 8) becomes (0.5, 0.5, 0.5). An axis other than x, y or z leaves only the two
            // translations, which cancel out.
            Vector3f originVec = new Vector3f(elem.origin[0] / 16f, elem.origin[1] / 16f, elem.origin[2] / 16f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);
            
            switch (elem.axis) {
                case "x" -> matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angle));
                case "y" -> matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angle));
                case "z" -> matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angle));
            }
            
            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }

        // Model units become block units. From (4, 0, 4) to (12, 8, 12) gives a box from 0.25 to
        // 0.75 on x and z and from 0 to 0.5 on y.
        float x1 = elem.from[0] / 16f;
        float y1 = elem.from[1] / 16f;
        float z1 = elem.from[2] / 16f;
        float x2 = elem.to[0] / 16f;
        float y2 = elem.to[1] / 16f;
        float z2 = elem.to[2] / 16f;

        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);

        for (ModelFace face : elem.faces) {
            // A face whose texture is not in the block atlas is skipped alone, and the element's
            // other faces still draw.
            class_1058 sprite = atlas.method_4608(face.textureId);
            if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) {
                continue;
            }

            // Maps the face's 0 to 16 UV into the sprite's own region of the atlas, so uv {0, 0,
            // 16, 16} spans the full sprite.
            float minU = sprite.method_4580(face.uv[0]);
            float minV = sprite.method_4570(face.uv[1]);
            float maxU = sprite.method_4580(face.uv[2]);
            float maxV = sprite.method_4570(face.uv[3]);

            class_4588 vc = vcp.getBuffer(class_1921.method_23576(sprite.method_45852()));
            renderFace(vc, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, light, overlay);
        }
        
        matrices.method_22909();
    }

    private void renderFace(class_4588 vc, class_4587 matrices, class_2350 dir, float x1, float y1, float z1, float x2, float y2, float z2, float minU, float maxU, float minV, float maxV, int light, int overlay) {
        class_4587.class_4665 entry = matrices.method_23760();
        // The normal comes from the direction's integer vector components, so all four vertices of
        // the quad share one axis-aligned normal.
        float nx = dir.method_10163().method_10263();
        float ny = dir.method_10163().method_10264();
        float nz = dir.method_10163().method_10260();

        // The switch covers all six directions, with vertex order chosen so each quad faces
        // outward along its normal. The V coordinates run from maxV at the first corner to minV at
        // the third, so the texture is upright seen from outside; on top, north is its top edge.
        switch (dir) {
            case field_11036 -> {
                addQuad(vc, entry, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
            case field_11033 -> {
                addQuad(vc, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
            case field_11043 -> {
                addQuad(vc, entry, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
            case field_11035 -> {
                addQuad(vc, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
            case field_11039 -> {
                addQuad(vc, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
            case field_11034 -> {
                addQuad(vc, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
        }
    }

    /**
     * Emits the four corners in the given order, each with opaque white colour, the caller's light
     * and overlay, and the shared normal transformed by the pose's normal matrix. The corner order
     * decides which way the quad faces.
     */
    private void addQuad(class_4588 vc, class_4587.class_4665 entry, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, int light, int overlay, float nx, float ny, float nz) {
        vc.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        vc.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        vc.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        vc.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }
}
