/*
 * Draws an item from a block-model style JSON file by emitting its cuboid elements as textured
 * quads itself, without a baked model. The first render call triggers loadModel, which fills the
 * static element list and texture map from the client's resources. Every later call reuses them,
 * and a missing or failed load leaves an empty list, so rendering returns at once. Each render
 * pushes the matrix stack and applies a per-mode display transform around the unit cube's centre.
 * renderElement then applies each element's own rotation, and renderFace and addQuad write four
 * vertices per face before the stack is popped.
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

public class FlippersItemRenderer {
    public static final FlippersItemRenderer INSTANCE = new FlippersItemRenderer();
    private static final Gson GSON = new Gson();
    /**
     * Looked up directly in the resource manager, so it names the file with its folder and .json
     * extension rather than a model id.
     */
    private static final class_2960 FLIPPERS_3D_MODEL = new class_2960("fnaf_terminal", "models/item/flippers_3d.json");
    
    /**
     * Static, so every caller shares it; null means not yet loaded, while an empty list means a
     * load was attempted and produced nothing, which render treats as nothing to draw without
     * retrying.
     */
    private static List<ModelElement> cachedElements = null;
    /**
     * Holds each texture variable twice, under its bare name and under the same name with a
     * leading '#', so a face reference resolves in either form.
     */
    private static Map<String, class_2960> cachedTextures = null;
    private static float texWidth = 16.0f;
    private static float texHeight = 16.0f;

    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // loadModel assigns a new list before anything can fail, so this lazy load runs at most
        // once even when loading fails.
        if (cachedElements == null) loadModel();
        if (cachedElements == null || cachedElements.isEmpty()) return;

        // The push here and the pop at the end keep the display transform from leaking into
        // whatever the caller renders next.
        matrices.method_22903();
        applyDisplayTransforms(mode, matrices);
        
        for (ModelElement elem : cachedElements) {
            renderElement(elem, matrices, vertexConsumers, light, overlay);
        }
        
        matrices.method_22909();
    }

    private void applyDisplayTransforms(class_811 mode, class_4587 matrices) {
        // Moving to the cube centre first and back by the same amount after the switch makes each
        // rotation and scale pivot around (0.5, 0.5, 0.5) instead of the corner.
        matrices.method_22904(0.5, 0.5, 0.5);
        switch (mode) {
            case field_4317 -> {
                matrices.method_22907(class_7833.field_40714.rotationDegrees(30));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(-45));
                matrices.method_22905(0.55f, 0.55f, 0.55f);
            }
            case field_4318 -> {
                matrices.method_22904(0, -0.25, 0);
                matrices.method_22905(0.35f, 0.35f, 0.35f);
            }
            // This mode gets no extra transform, so the two centring translations cancel and the
            // model is drawn at full size.
            case field_4315 -> {
            }
            case field_4323, field_4320 ->
                    {
                        // Both modes share one transform, mirrored only by the sign of the Y turn:
                        // field_4320 gets -90 degrees and field_4323 gets 90.
                        matrices.method_22907(class_7833.field_40716.rotationDegrees(mode == class_811.field_4320 ? -90 : 90));
                        matrices.method_22907(class_7833.field_40718.rotationDegrees(45));
                        matrices.method_22904(0, 0.25, 0.125);
                        matrices.method_22905(0.45f, 0.45f, 0.45f);
                    }
            case field_4321, field_4322 ->
                    {
                        // Same mirroring scheme: field_4322 turns -45 degrees about Y and
                        // field_4321 turns 135, which is 180 degrees apart.
                        matrices.method_22907(class_7833.field_40716.rotationDegrees(mode == class_811.field_4322 ? -45 : 135));
                        matrices.method_22907(class_7833.field_40714.rotationDegrees(15));
                        matrices.method_22904(0.3, -0.1, 0);
                        matrices.method_22905(0.5f, 0.5f, 0.5f);
                    }
            case field_4319 -> {
                matrices.method_22907(class_7833.field_40716.rotationDegrees(180));
                matrices.method_22904(0, 0, -0.03);
                matrices.method_22905(0.45f, 0.45f, 0.45f);
            }
            // Any mode without its own case is drawn at half size around the centre.
            default -> {
                matrices.method_22905(0.5f, 0.5f, 0.5f);
            }
        }
        matrices.method_22904(-0.5, -0.5, -0.5);
    }

    /**
     * Keys are compared after trimming, so a key written as " uv " still matches "uv"; the first
     * matching entry wins, and a missing key or a null object gives null.
     */
    private JsonElement findElement(JsonObject obj, String key) {
        if (obj == null) return null;
        for (var entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void loadModel() {
        // Both caches are replaced before the lookup, so a missing file or a parse error still
        // leaves empty, non-null collections behind.
        cachedElements = new ArrayList<>();
        cachedTextures = new HashMap<>();
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(FLIPPERS_3D_MODEL);
        if (resource.isEmpty()) {
            TerminalMod.LOGGER.error("Flippers model not found: " + FLIPPERS_3D_MODEL);
            return;
        }

        // The reader is closed whether or not parsing succeeds; any exception outside the
        // per-element block is logged and ends loading with whatever elements were added so far.
        try (var reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return;

            JsonElement texSizeElem = findElement(root, "texture_size");
            if (texSizeElem != null && texSizeElem.isJsonArray()) {
                JsonArray arr = texSizeElem.getAsJsonArray();
                if (arr.size() >= 2) {
                    // These defaults of 16 are replaced only when the array has at least two
                    // entries; the size is only an exporter's preview size, and UVs stay on the
                    // 0-16 scale whatever it says.
                    texWidth = arr.get(0).getAsFloat();
                    texHeight = arr.get(1).getAsFloat();
                }
            }

            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (var entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // No face here uses the particle texture, so it is left out of the map.
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();
                    // A path without a namespace, such as item/flippers, is placed in
                    // fnaf_terminal; one containing ':' is used as given.
                    class_2960 id = path.contains(":") ? new class_2960(path) : new class_2960("fnaf_terminal", path);
                    cachedTextures.put("#" + key, id);
                    cachedTextures.put(key, id);
                }
            }

            // Without an elements key the element list stays empty and render draws nothing.
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            if (elementsArray == null) return;

            for (JsonElement elem : elementsArray) {
                // Each element is parsed inside its own try, so one malformed element, for example
                // one missing from or to, is dropped silently while the rest still load.
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());
                    
                    // These defaults leave an element without a rotation object unrotated, with
                    // axis y and the cube centre (8, 8, 8) as pivot.
                    float angle = 0;
                    String axis = "y";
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
                        for (var entry : faces.entrySet()) {
                            class_2350 dir;
                            // Face keys such as "north" are upper-cased and matched to the
                            // direction enum's constant names; a key that matches none is skipped.
                            try { dir = class_2350.valueOf(entry.getKey().toUpperCase().trim()); } catch (Exception e) { continue; }
                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // Without a uv array the face maps the whole texture, 0 to 16 on both
                            // axes.
                            float[] uv = {0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) uv = parseFloatArray(uvElem.getAsJsonArray());
                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                // The lookup tries the exact key first (so "#body" hits the '#'
                                // entry), then the name without '#', and last the reference itself
                                // taken as a path in fnaf_terminal.
                                texId = cachedTextures.get(texRef);
                                if (texId == null && texRef.startsWith("#")) texId = cachedTextures.get(texRef.substring(1));
                                if (texId == null) texId = new class_2960("fnaf_terminal", texRef);
                            }
                            // A face with no texture key is left out and so is not drawn.
                            if (texId != null) faceList.add(new ModelFace(dir, texId, uv));
                        }
                    }
                    cachedElements.add(new ModelElement(from, to, angle, axis, origin, faceList));
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            TerminalMod.LOGGER.error("Failed to load flippers model", e);
        }
    }

    /**
     * Converts each entry to float in order, keeping the array's length.
     */
    private float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) res[i] = arr.get(i).getAsFloat();
        return res;
    }

    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        matrices.method_22903();
        
        // Rotation happens only for a non-zero angle; it pivots on the origin converted from 0-16
        // model units to block units, so the default origin of 8 becomes 0.5.
        if (elem.angle != 0 && elem.axis != null) {
            Vector3f originVec = new Vector3f(elem.origin[0]/16f, elem.origin[1]/16f, elem.origin[2]/16f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);
            // An axis other than x, y or z matches no case, leaving only the two translations,
            // which cancel.
            switch (elem.axis) {
                case "x" -> matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angle));
                case "y" -> matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angle));
                case "z" -> matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angle));
            }
            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }

        // Model coordinates run 0-16 per block, so from [0, 0, 0] to [16, 4, 16] becomes a slab 0
        // to 1 wide and 0 to 0.25 high.
        float x1 = elem.from[0] / 16f;
        float y1 = elem.from[1] / 16f;
        float z1 = elem.from[2] / 16f;
        float x2 = elem.to[0] / 16f;
        float y2 = elem.to[1] / 16f;
        float z2 = elem.to[2] / 16f;

        for (ModelFace face : elem.faces) {
            class_2960 textureId = face.textureId;
            // Turns a texture id into the file path the render layer needs, so
            // fnaf_terminal:item/flippers becomes fnaf_terminal:textures/item/flippers.png.
            class_2960 realTex = new class_2960(textureId.method_12836(), "textures/" + textureId.method_12832() + ".png");
            // The buffer is fetched per face because each face may use a different texture and so
            // a different layer.
            class_4588 consumer = vcp.getBuffer(class_1921.method_23576(realTex));

            // UVs are on the model format's 0-16 scale whatever texture_size says; a u of 8 becomes 0.5.
            float minU = face.uv[0] / 16f;
            float minV = face.uv[1] / 16f;
            float maxU = face.uv[2] / 16f;
            float maxV = face.uv[3] / 16f;

            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, light, overlay);
        }

        matrices.method_22909();
    }

    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir, float x1, float y1, float z1, float x2, float y2, float z2, float minU, float maxU, float minV, float maxV, int light, int overlay) {
        // The current stack entry supplies both the position matrix and the normal matrix for
        // every vertex of the quad.
        class_4587.class_4665 entry = matrices.method_23760();
        // The normal is the face direction's unit vector, e.g. (0, 1, 0) for the face drawn at y2.
        float nx = dir.method_10163().method_10263();
        float ny = dir.method_10163().method_10264();
        float nz = dir.method_10163().method_10260();

        // Each case takes the four corners of the box side matching the direction (the z2, z1, x2,
        // x1, y2 or y1 plane) and pairs them with the same UV order, so the first corner gets
        // (minU, maxV) and the fourth gets (minU, minV).
        switch (dir) {
            case field_11035 -> addQuad(consumer, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11043 -> addQuad(consumer, entry, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11034 -> addQuad(consumer, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11039 -> addQuad(consumer, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11036 -> addQuad(consumer, entry, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11033 -> addQuad(consumer, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
        }
    }

    private void addQuad(class_4588 consumer, class_4587.class_4665 entry, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, int light, int overlay, float nx, float ny, float nz) {
        // Every vertex is written in opaque white, so the texture is drawn untinted, with the same
        // light, overlay and normal; the four calls must stay in this order to trace the quad's
        // outline.
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }

    /**
     * from and to are the box corners and origin is the rotation pivot, all in 0-16 model units;
     * angle is in degrees.
     */
    private record ModelElement(float[] from, float[] to, float angle, String axis, float[] origin, List<ModelFace> faces) {}
    /**
     * uv holds minU, minV, maxU and maxV on the 0-16 scale.
     */
    private record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}
}
