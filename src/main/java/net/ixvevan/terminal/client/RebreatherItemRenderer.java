/*
 * Draws the rebreather item from a block-model-style JSON resource by building each box face as a
 * textured quad itself, rather than through a baked model. The first render call triggers
 * loadModel, which reads the file once into static caches of elements and texture identifiers, and
 * every later call reuses them. A failed or empty load leaves an empty list, so rendering quietly
 * draws nothing and never retries. render applies a per-display-mode transform. renderElement then
 * positions each element, renderFace picks that side's four corners and addQuad emits them, all
 * inside the one matrix stack entry opened in render.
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

public class RebreatherItemRenderer {
    /**
     * Single shared instance that the armor renderer calls into. All state lives in static fields,
     * so any other instance would share the same cache.
     */
    public static final RebreatherItemRenderer INSTANCE = new RebreatherItemRenderer();

    /**
     * Read directly from the resource manager as raw JSON, so the path must carry the models/
     * prefix and the .json suffix.
     */
    private static final class_2960 REBREATHER_3D_MODEL = new class_2960("fnaf_terminal", "models/item/rebreather_3d.json");
    
    /**
     * Null means not yet loaded. loadModel replaces it with a list before reading anything, so
     * after the first call it is never null again, even when loading fails.
     */
    private static List<ModelElement> cachedElements = null;
    /**
     * Maps texture keys, both bare and with a leading #, to identifiers. It is only read during
     * loadModel, while face references are resolved.
     */
    private static Map<String, class_2960> cachedTextures = null;
    /**
     * The file's texture_size when present, else 16; only an exporter's preview uses it, UVs stay
     * on the 0-16 scale.
     */
    private static float texWidth = 16.0f;
    private static float texHeight = 16.0f;

    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // Loading is lazy on the first render, so the resource manager must already hold the model
        // by then.
        if (cachedElements == null) loadModel();
        if (cachedElements == null || cachedElements.isEmpty()) return;

        matrices.method_22903();
        
        // Transforms go inside the entry opened above, so the matching call at the end undoes them
        // and nothing leaks onto the caller's stack.
        applyDisplayTransforms(mode, matrices);

        for (ModelElement elem : cachedElements) {
            renderElement(elem, matrices, vertexConsumers, light, overlay);
        }

        matrices.method_22909();
    }

    /**
     * Scales and rotates about the center of the unit cube. The model is moved so that
     * (0.5,0.5,0.5) is the origin, the mode-specific steps run, and then the offset is reversed in
     * the transformed space. With the default scale of 0.5, a corner at 0 ends at 0.5 + 0.5 × -0.5
     * = 0.25, so the model shrinks toward its center rather than toward a corner.
     */
    private void applyDisplayTransforms(class_811 mode, class_4587 matrices) {
        matrices.method_22904(0.5, 0.5, 0.5);
        
        switch (mode) {
            case field_4317:
                matrices.method_22907(class_7833.field_40714.rotationDegrees(30.0f));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-45.0f));
                matrices.method_22905(0.55f, 0.55f, 0.55f);
                break;
            case field_4318:
                matrices.method_22904(0, -0.25, 0);
                matrices.method_22905(0.35f, 0.35f, 0.35f);
                break;
            case field_4323:
            case field_4320:
                // One branch serves both members of this pair, and only the yaw sign differs: -90
                // for field_4320 and 90 for field_4323.
                matrices.method_22907(class_7833.field_40716.rotationDegrees(mode == class_811.field_4320 ? -90 : 90));
                matrices.method_22907(class_7833.field_40718.rotationDegrees(45));
                matrices.method_22904(0, 0.25, 0.125);
                matrices.method_22905(0.45f, 0.45f, 0.45f);
                break;
            case field_4321:
            case field_4322:
                // Same pairing: field_4322 gets -45 degrees and field_4321 gets 135, so the two
                // differ by 180.
                matrices.method_22907(class_7833.field_40716.rotationDegrees(mode == class_811.field_4322 ? -45 : 135));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(15));
                matrices.method_22904(0.3, -0.1, 0);
                matrices.method_22905(0.5f, 0.5f, 0.5f);
                break;
            case field_4319:
                matrices.method_22907(class_7833.field_40716.rotationDegrees(180));
                matrices.method_22904(0, 0, -0.03);
                matrices.method_22905(0.45f, 0.45f, 0.45f);
                break;
            // With no steps in this case, the opening and closing offsets cancel and the matrix is
            // left unchanged.
            case field_4315:
                // Used by the armor renderer, which applies its own transforms.
                break;
            // Any mode not listed gets a plain half scale about the center.
            default:
                matrices.method_22905(0.5f, 0.5f, 0.5f);
                break;
        }

        // Undo the initial centering offset
        matrices.method_22904(-0.5, -0.5, -0.5);
    }

    /**
     * Compares trimmed key names, so a key written with stray spaces, such as " from", still
     * matches. The first match in iteration order wins, and a null object or a missing key gives
     * null.
     */
    private JsonElement findElement(JsonObject obj, String key) {
        if (obj == null) return null;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) return entry.getValue();
        }
        return null;
    }

    private void loadModel() {
        // The caches are replaced before any reading, so every early return or exception below
        // leaves them empty rather than null, and render will not try again.
        cachedElements = new ArrayList<>();
        cachedTextures = new HashMap<>();
        
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(REBREATHER_3D_MODEL);
        if (resource.isEmpty()) {
            TerminalMod.LOGGER.error("Rebreather model not found: " + REBREATHER_3D_MODEL);
            return;
        }

        // Closing the reader also closes the resource stream. Any exception no inner handler
        // catches, such as a non-array elements value or a non-string texture path, ends the load
        // here; elements added before that point stay cached.
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return;

            // Only the first two entries are read, and only when both exist; otherwise the 16
            // defaults stay.
            JsonElement texSizeElem = findElement(root, "texture_size");
            if (texSizeElem != null && texSizeElem.isJsonArray()) {
                JsonArray arr = texSizeElem.getAsJsonArray();
                if (arr.size() >= 2) {
                    texWidth = arr.get(0).getAsFloat();
                    texHeight = arr.get(1).getAsFloat();
                }
            }

            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // The particle texture is never drawn on a face, so it is not cached.
                    if (key.equals("particle")) continue;
                    
                    String path = entry.getValue().getAsString().trim();
                    class_2960 id = null;
                    try {
                        // Cleanup path and avoid Identifier crash if it has bad chars
                        if (!path.matches("[a-z0-9_/.:-]+")) throw new IllegalArgumentException("Invalid characters in path");
                        // A path with a namespace, such as minecraft:item/x, is parsed whole; a
                        // bare path gets the same namespace as the model.
                        if (path.contains(":")) id = new class_2960(path);
                        else id = new class_2960("fnaf_terminal", path);
                    } catch (Exception e) {
                        TerminalMod.LOGGER.warn("Invalid texture path in rebreather.json: '{}'. Using fallback.", path);
                        // The fallback is built from the key, so key 0 maps to item/rebreather_0
                        // in the model's namespace.
                        id = new class_2960("fnaf_terminal", "item/rebreather_" + key);
                    }
                    // Both forms are stored so a face can reference #0 or 0. Two keys that trim to
                    // the same name share one slot, and the later one wins.
                    cachedTextures.put("#" + key, id);
                    cachedTextures.put(key, id);
                }
            }

            // A missing elements key leaves an empty model, while a present but non-array value
            // throws and ends the load.
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            if (elementsArray == null) return;

            for (JsonElement elem : elementsArray) {
                // Each element is parsed in its own try, so a bad element is dropped without
                // touching the others and without logging.
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    // from and to are required: a missing key makes findElement return null, and
                    // the resulting exception skips the element.
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());
                    
                    float angle = 0;
                    String axis = "y";
                    // Without a rotation block the angle stays 0, so renderElement skips rotation
                    // entirely; 8 is the center of the 0-16 model space.
                    float[] origin = {8, 8, 8}; // Default rotation origin
                    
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
                            try {
                                // Face keys are matched to enum constant names after uppercasing.
                                // Any key valueOf rejects is skipped rather than failing the whole
                                // element.
                                dir = class_2350.valueOf(entry.getKey().toUpperCase().trim());
                            } catch (Exception e) {
                                continue;
                            }
                            
                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // Without uv, the face samples the whole texture, 0 to 16 on each
                            // axis.
                            float[] uv = new float[]{0, 0, 16, 16};
                            
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) {
                                uv = parseFloatArray(uvElem.getAsJsonArray());
                            }
                            
                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                // Lookup tries the reference as written, then without its leading
                                // #, then falls back to item/rebreather_0 so an unresolved name
                                // still draws.
                                texId = cachedTextures.get(texRef);
                                if (texId == null && texRef.startsWith("#")) {
                                    texId = cachedTextures.get(texRef.substring(1));
                                }
                                if (texId == null) texId = new class_2960("fnaf_terminal", "item/rebreather_0");
                            }
                            
                            // A face with no texture key at all keeps a null id and is dropped
                            // here.
                            if (texId != null) {
                                faceList.add(new ModelFace(dir, texId, uv));
                            }
                        }
                    }
                    cachedElements.add(new ModelElement(from, to, angle, axis, origin, faceList));
                } catch (Exception e) {
                    // Skip malformed elements
                }
            }
        } catch (Exception e) {
            TerminalMod.LOGGER.error("Failed to load rebreather model", e);
        }
    }

    /**
     * The result has the JSON array's length. A non-numeric entry throws, which skips the element
     * being parsed.
     */
    private float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) res[i] = arr.get(i).getAsFloat();
        return res;
    }

    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        matrices.method_22903();

        // An element with angle 0 gets no rotation. So does one whose axis is not x, y or z,
        // because the two translations then cancel with nothing between them.
        if (elem.angle != 0 && elem.axis != null) {
            // The origin is given in 0-16 model space; pivot around this point.
            Vector3f originVec = new Vector3f(elem.origin[0] / 16.0f, elem.origin[1] / 16.0f, elem.origin[2] / 16.0f);
            // Translate to the pivot, rotate, then translate back. An origin of 8 on each axis
            // (0.5 after division) therefore turns the element about the cube's center.
            matrices.method_46416(originVec.x(), originVec.y(), originVec.z());
            switch (elem.axis) {
                case "x": matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angle)); break;
                case "y": matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angle)); break;
                case "z": matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angle)); break;
            }
            matrices.method_46416(-originVec.x(), -originVec.y(), -originVec.z());
        }

        // Model units become unit-cube units, so from 4 and to 12 give 0.25 and 0.75.
        float x1 = elem.from[0] / 16.0f;
        float y1 = elem.from[1] / 16.0f;
        float z1 = elem.from[2] / 16.0f;
        float x2 = elem.to[0] / 16.0f;
        float y2 = elem.to[1] / 16.0f;
        float z2 = elem.to[2] / 16.0f;

        for (ModelFace face : elem.faces) {
            class_2960 textureId = face.textureId;
            // The face's identifier item/rebreather_0 becomes the file
            // textures/item/rebreather_0.png in the same namespace.
            class_2960 realTex = new class_2960(textureId.method_12836(), "textures/" + textureId.method_12832() + ".png");
            // A buffer is requested for each face, so faces with different textures go to separate
            // layers.
            class_4588 consumer = vcp.getBuffer(class_1921.method_23576(realTex));
            
            // UV is on the model format's 0-16 scale whatever texture_size says; a uv of 16 gives 1.0.
            float minU = face.uv[0] / 16.0f;
            // uv must hold at least four entries: indexes 0 and 1 give one corner, 2 and 3 the
            // opposite corner.
            float minV = face.uv[1] / 16.0f;
            float maxU = face.uv[2] / 16.0f;
            float maxV = face.uv[3] / 16.0f;

            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, light, overlay);
        }

        matrices.method_22909();
    }

    /**
     * Picks the four corners of the box on the given side and hands them to addQuad, with the
     * side's unit direction vector as the normal. Every case maps UVs the same way: (minU,maxV),
     * (maxU,maxV), (maxU,minV), (minU,minV). The corner order therefore decides how the texture
     * lies on the face.
     */
    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir, float x1, float y1, float z1, float x2, float y2, float z2, float minU, float maxU, float minV, float maxV, int light, int overlay) {
        class_4587.class_4665 entry = matrices.method_23760();
        float nx = dir.method_10163().method_10263();
        float ny = dir.method_10163().method_10264();
        float nz = dir.method_10163().method_10260();

        switch (dir) {
            // Each case fixes one coordinate at a box edge: y2 here, then y1, z1, z2, x1 and x2 in
            // the cases that follow.
            case field_11036:
                addQuad(consumer, entry, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
                break;
            case field_11033:
                addQuad(consumer, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
                break;
            case field_11043:
                addQuad(consumer, entry, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
                break;
            case field_11035:
                addQuad(consumer, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
                break;
            case field_11039:
                addQuad(consumer, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
                break;
            case field_11034:
                addQuad(consumer, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
                break;
        }
    }

    /**
     * Emits one quad as four vertices in the order given. Each position goes through the entry's
     * position matrix and each normal through its normal matrix, so earlier stack transforms
     * affect both. The four 255 values fix the colour at opaque white, so the texture shows
     * unchanged.
     */
    private void addQuad(class_4588 consumer, class_4587.class_4665 entry, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, int light, int overlay, float nx, float ny, float nz) {
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }

    /**
     * INSTANCE is created earlier in static initialization than this field. GSON is only read
     * inside loadModel, which runs from render after the class is fully initialized.
     */
    private static final Gson GSON = new Gson();

    /**
     * The arrays and the face list are held as given, not copied.
     */
    private record ModelElement(float[] from, float[] to, float angle, String axis, float[] origin, List<ModelFace> faces) {}
    private record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}
}
