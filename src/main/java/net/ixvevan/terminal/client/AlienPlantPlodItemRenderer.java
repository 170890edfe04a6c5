/*
 * Draws a held item either as a flat, double-sided textured square or as a 3D model read at
 * runtime from a block-model-style JSON resource. On the first non-GUI render, loadModel parses
 * the JSON's textures, display and elements sections into static caches, and later renders reuse
 * them. For each render, render chooses flat or 3D. applyDisplayTransforms then positions the
 * model for the view mode and reports whether it is mirrored. renderElement rotates each cuboid
 * about its origin, and renderFace and addQuad emit one quad per textured face. All state is
 * static, so every caller shares one parsed model, and matrix saves and restores must stay paired
 * around each step.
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

public class AlienPlantPlodItemRenderer {

    /**
     * Single shared instance; the parsed model lives in static fields, so any other instance would
     * share the same data.
     */
    public static final AlienPlantPlodItemRenderer INSTANCE = new AlienPlantPlodItemRenderer();

    private static final Gson GSON = new Gson();
    /**
     * A full resource path with the "models/" prefix and ".json" suffix, because loadModel opens
     * this file directly and parses it itself.
     */
    private static final class_2960 PLOD_3D_MODEL = new class_2960("fnaf_terminal", "models/item/alien_plant_plod_3d.json");
    /**
     * A sprite id in the atlas, with no "textures/" prefix or extension; render2D looks it up on
     * every flat draw.
     */
    private static final class_2960 PLOD_2D_TEX = new class_2960("fnaf_terminal", "item/alien_plant_plod_item");

    /**
     * Null means loading has not finished successfully yet, so the next 3D render tries again. An
     * empty list means loading ran but produced no usable elements.
     */
    private static List<ModelElement> cachedElements = null;
    private static Map<class_811, DisplayTransform> cachedDisplayTransforms = null;

    public void render(class_1799 stack, class_811 mode,
                       class_4587 matrices, class_4597 vcp,
                       int light, int overlay) {

        // The GUI mode (the one the "gui" display key maps to) always draws the flat sprite,
        // before any model loading.
        if (mode == class_811.field_4317) {
            render2D(stack, matrices, vcp, light, overlay);
            return;
        }

        // Loading is lazy. If the resource, the root object or the elements array is missing,
        // loadModel returns before assigning the caches, so the load is retried on every later
        // render.
        if (cachedElements == null) {
            loadModel(PLOD_3D_MODEL);
        }

        // An empty cached list leads to the flat fallback, for example when an exception stopped
        // parsing before any element was added or when every element was malformed. Because the
        // empty list stays cached, later renders fall back the same way.
        if (cachedElements != null && !cachedElements.isEmpty()) {
            // The state saved here is restored after all elements are drawn, so display and
            // element transforms do not leak into whatever the caller draws next.
            matrices.method_22903();
            boolean mirror = applyDisplayTransforms(mode, matrices, stack);
            for (ModelElement elem : cachedElements) {
                renderElement(elem, matrices, vcp, light, overlay, mirror);
            }
            matrices.method_22909();
        } else {
            render2D(stack, matrices, vcp, light, overlay);
        }
    }

    // Returns true when the model has to be drawn mirrored (left hand).
    private boolean applyDisplayTransforms(class_811 mode, class_4587 matrices, class_1799 stack) {
        // The mode transforms are applied around the model's centre: shift by 0.5, transform, then
        // shift back by -0.5, so scaling and mirroring pivot on the cube centre rather than a
        // corner. For example, a 0.5 scale alone maps corner (0,0,0) to (0.25,0.25,0.25).
        matrices.method_22904(0.5, 0.5, 0.5);

        // True only while the client's player is using an item that compares equal to this stack;
        // it switches first-person placement to a raised, unscaled pose.
        boolean isEating = false;
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null && client.field_1724.method_6115()) {
            class_1799 activeItem = client.field_1724.method_6030();
            isEating = class_1799.method_7973(activeItem, stack);
        }

        // Both first-person hands use fixed offsets and ignore any JSON display entry for them.
        // Each of these branches applies its own -0.5 shift and returns early instead of reaching
        // the shared one at the end.
        if (mode == class_811.field_4322) {
            if (isEating) {
                matrices.method_46416(-0.265625f, 1.0625f, 0.265625f);
            } else {
                matrices.method_46416(-0.40625f, 0.625f, 0.515625f);
                matrices.method_22905(0.5f, 0.5f, 0.5f);
            }
            matrices.method_22904(-0.5, -0.5, -0.5);
            return false;
        } else if (mode == class_811.field_4321) {
            // The negative X scale comes before the offsets, so the offsets act in mirrored space:
            // an X offset of -0.3125 here moves the model toward +X in the unmirrored frame.
            // Returning true makes addQuad reverse vertex order.
            matrices.method_22905(-1.0f, 1.0f, 1.0f);
            if (isEating) {
                matrices.method_46416(-0.21875f, 1.0625f, 0.21875f);
            } else {
                matrices.method_46416(-0.3125f, 0.625f, 0.515625f);
                matrices.method_22905(0.5f, 0.5f, 0.5f);
            }
            matrices.method_22904(-0.5, -0.5, -0.5);
            return true;
        } else if (cachedDisplayTransforms != null && cachedDisplayTransforms.containsKey(mode)) {
            DisplayTransform transform = cachedDisplayTransforms.get(mode);

            // The order translation, then X, Y, Z rotation, then scale is applied to points in
            // reverse, as the model format does. So vertices are scaled first, then rotated Z, Y,
            // X, then translated. Translation values are in 1/16 block, for example 8 gives 0.5.
            matrices.method_46416(transform.translation[0] / 16.0f, transform.translation[1] / 16.0f, transform.translation[2] / 16.0f);

            // Zero rotations and unit scales are skipped, since applying them would leave the
            // matrix unchanged anyway.
            if (transform.rotation[0] != 0) matrices.method_22907(class_7833.field_40714.rotationDegrees(transform.rotation[0]));
            if (transform.rotation[1] != 0) matrices.method_22907(class_7833.field_40716.rotationDegrees(transform.rotation[1]));
            if (transform.rotation[2] != 0) matrices.method_22907(class_7833.field_40718.rotationDegrees(transform.rotation[2]));

            if (transform.scale[0] != 1.0f || transform.scale[1] != 1.0f || transform.scale[2] != 1.0f) {
                matrices.method_22905(transform.scale[0], transform.scale[1], transform.scale[2]);
            }
        } else {
            // Fallback when the model has no display entry for the mode: ground is lowered by 0.15
            // and shrunk to 0.35, and every other mode is shrunk to 0.45 about the centre.
            switch (mode) {
                case field_4318 -> {
                    matrices.method_22904(0.0, -0.15, 0.0);
                    matrices.method_22905(0.35f, 0.35f, 0.35f);
                }
                default -> {
                    matrices.method_22905(0.45f, 0.45f, 0.45f);
                }
            }
        }

        matrices.method_22904(-0.5, -0.5, -0.5);
        return false;
    }

    private void render2D(class_1799 stack, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        class_1058 sprite = class_310.method_1551().method_1554()
                .method_24153(class_1059.field_5275)
                .method_4608(PLOD_2D_TEX);

        // A failed atlas lookup returns a sprite whose id path is "missingno". In that case, or
        // for a null sprite, nothing is drawn rather than the placeholder texture.
        if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) return;

        // The same unit square is emitted twice, once facing +Z and once with reversed vertex
        // order and a -Z normal, so the flat item is visible from both sides when back faces are
        // culled.
        matrices.method_22903();
        // The render layer is chosen from the sprite's atlas texture, so the buffer matches the
        // texture the UVs point into.
        class_4588 consumer = vcp.getBuffer(class_1921.method_23576(sprite.method_45852()));
        class_4587.class_4665 entry = matrices.method_23760();

        // These are the sprite's edges within the atlas. Pairing v1 with y=0 and v0 with y=1 keeps
        // the image upright on the square from (0,0) to (1,1) at z=0.
        float u0 = sprite.method_4594();
        float u1 = sprite.method_4577();
        float v0 = sprite.method_4593();
        float v1 = sprite.method_4575();

        // Front side
        consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(u0, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(u1, v0).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(u0, v0).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();

        // Back side
        consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(u0, v0).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(u1, v0).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(u0, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();

        matrices.method_22909();
    }

    // Looks up a key while ignoring surrounding whitespace in the JSON keys.
    private JsonElement findElement(JsonObject obj, String key) {
        if (obj == null) return null;
        // A linear scan over every entry. Only the stored keys are trimmed, not the requested one,
        // and if two stored keys trim to the same text, the first in iteration order wins. Returns
        // null when nothing matches.
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) return entry.getValue();
        }
        return null;
    }

    /**
     * Parsing fills local collections and publishes them to the static caches only at the end, so
     * the caches are replaced in one step after parsing rather than filled piece by piece.
     */
    private void loadModel(class_2960 modelId) {
        List<ModelElement> elements = new ArrayList<>();
        Map<class_811, DisplayTransform> displayTransforms = new HashMap<>();

        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(modelId);
        if (resource.isEmpty()) return;

        // The reader is closed by try-with-resources. Any exception not caught per element, such
        // as a non-string texture value or an "elements" entry that is not an array, is logged,
        // and the partly filled collections are still cached below.
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return;

            Map<String, class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : texElem.getAsJsonObject().entrySet()) {
                    // The particle entry is skipped. Each texture is stored under both "#key" and
                    // "key" so face references resolve with or without the hash. A path without a
                    // colon gets the "fnaf_terminal" namespace, e.g. "item/plod" becomes
                    // fnaf_terminal:item/plod.
                    String key = entry.getKey().trim();
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();
                    class_2960 id = path.contains(":") ? new class_2960(path) : new class_2960("fnaf_terminal", path);
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id);
                }
            }

            JsonElement displayElem = findElement(root, "display");
            if (displayElem != null && displayElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : displayElem.getAsJsonObject().entrySet()) {
                    // Keys are trimmed and lower-cased before being mapped to modes. Unknown names
                    // and non-object values are skipped, and if two keys normalise to the same
                    // mode, the later one overwrites the earlier in the map.
                    String key = entry.getKey().trim().toLowerCase();
                    class_811 mode = switch (key) {
                        case "gui" -> class_811.field_4317;
                        case "ground" -> class_811.field_4318;
                        case "fixed" -> class_811.field_4319;
                        case "thirdperson_righthand" -> class_811.field_4320;
                        case "thirdperson_lefthand" -> class_811.field_4323;
                        case "firstperson_righthand" -> class_811.field_4322;
                        case "firstperson_lefthand" -> class_811.field_4321;
                        default -> null;
                    };
                    if (mode == null || !entry.getValue().isJsonObject()) continue;
                    JsonObject obj = entry.getValue().getAsJsonObject();
                    DisplayTransform transform = new DisplayTransform();

                    // A rotation, translation or scale array with fewer than three numbers is
                    // ignored, keeping the identity default. Longer arrays are stored whole, but
                    // only their first three values are read.
                    JsonElement rot = findElement(obj, "rotation");
                    if (rot != null && rot.isJsonArray() && rot.getAsJsonArray().size() >= 3) transform.rotation = parseFloatArray(rot.getAsJsonArray());

                    JsonElement trans = findElement(obj, "translation");
                    if (trans != null && trans.isJsonArray() && trans.getAsJsonArray().size() >= 3) transform.translation = parseFloatArray(trans.getAsJsonArray());

                    JsonElement sc = findElement(obj, "scale");
                    if (sc != null && sc.isJsonArray() && sc.getAsJsonArray().size() >= 3) transform.scale = parseFloatArray(sc.getAsJsonArray());

                    displayTransforms.put(mode, transform);
                }
            }

            // getAsJsonArray throws if "elements" is not an array; the outer catch then logs the
            // failure.
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            if (elementsArray == null) return;

            for (JsonElement elem : elementsArray) {
                // Each element has its own try block, so one malformed element (for example, one
                // missing "from") is dropped silently while the rest still load.
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());

                    // Two rotation forms are accepted. An "angle" with an "axis" of exactly "x",
                    // "y" or "z" sets one angle; otherwise separate "x", "y" and "z" numbers can
                    // set several. The origin defaults to (8,8,8), the centre in sixteenths, and
                    // is read only inside the rotation object.
                    float angleX = 0, angleY = 0, angleZ = 0;
                    float[] origin = {8, 8, 8};
                    JsonElement rotElem = findElement(obj, "rotation");
                    if (rotElem != null && rotElem.isJsonObject()) {
                        JsonObject rot = rotElem.getAsJsonObject();
                        if (findElement(rot, "angle") != null && findElement(rot, "axis") != null) {
                            float angle = findElement(rot, "angle").getAsFloat();
                            String axis = findElement(rot, "axis").getAsString().trim();
                            if (axis.equals("x")) angleX = angle;
                            else if (axis.equals("y")) angleY = angle;
                            else if (axis.equals("z")) angleZ = angle;
                        } else {
                            if (findElement(rot, "x") != null) angleX = findElement(rot, "x").getAsFloat();
                            if (findElement(rot, "y") != null) angleY = findElement(rot, "y").getAsFloat();
                            if (findElement(rot, "z") != null) angleZ = findElement(rot, "z").getAsFloat();
                        }
                        if (findElement(rot, "origin") != null) origin = parseFloatArray(findElement(rot, "origin").getAsJsonArray());
                    }

                    List<ModelFace> faceList = new ArrayList<>();
                    JsonObject faces = findElement(obj, "faces") != null ? findElement(obj, "faces").getAsJsonObject() : null;

                    if (faces != null) {
                        for (Map.Entry<String, JsonElement> entry : faces.entrySet()) {
                            class_2350 dir;
                            // Face keys are upper-cased and matched to class_2350 constants by
                            // name; a key that matches none is skipped rather than failing the
                            // whole element.
                            try {
                                dir = class_2350.valueOf(entry.getKey().toUpperCase().trim());
                            } catch (Exception e) { continue; }

                            JsonObject faceObj = entry.getValue().getAsJsonObject();

                            // Without "uv", the face maps the whole sprite, 0 to 16 on both axes.
                            float[] uv = findElement(faceObj, "uv") != null ? parseFloatArray(findElement(faceObj, "uv").getAsJsonArray()) : new float[]{0, 0, 16, 16};

                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                texId = textureMap.get(texRef);
                                if (texId == null && texRef.startsWith("#")) texId = textureMap.get(texRef.substring(1));
                                // An unresolved reference is used as a raw texture path in this
                                // mod's namespace, which the atlas may not find, so the face is
                                // skipped at render time. An undefined "#missing" variable leaves
                                // the face without a texture, so only that face is dropped.
                                if (texId == null && !texRef.startsWith("#")) texId = new class_2960("fnaf_terminal", texRef);
                            }
                            // A face with no "texture" key has no texture id and is left out.
                            if (texId != null) faceList.add(new ModelFace(dir, texId, uv));
                        }
                    }
                    // An element is kept even when its face list is empty; it then draws nothing.
                    elements.add(new ModelElement(from, to, angleX, angleY, angleZ, origin, faceList));
                } catch (Exception e) {}
            }

        } catch (Exception e) {
            TerminalMod.LOGGER.error("Failed to load plod model", e);
        }

        cachedElements = elements;
        cachedDisplayTransforms = displayTransforms;
    }

    /**
     * The result has the same length as the JSON array. A non-numeric entry throws, and the
     * callers' try blocks absorb the exception.
     */
    private float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) res[i] = arr.get(i).getAsFloat();
        return res;
    }

    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vcp, int light, int overlay, boolean mirror) {
        // A per-element save and restore keeps one element's rotation from affecting the next.
        matrices.method_22903();

        // Rotation pivots on the origin: translate to it, rotate, translate back. Matrices are
        // multiplied Y, X, Z, so a vertex turns about Z first, then X, then Y. Example: origin
        // (8,8,8) becomes (0.5,0.5,0.5), and angleY 45 spins the element about the vertical line
        // through the model centre.
        if (elem.angleX != 0 || elem.angleY != 0 || elem.angleZ != 0) {
            Vector3f originVec = new Vector3f(elem.origin[0] / 16.0f, elem.origin[1] / 16.0f, elem.origin[2] / 16.0f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);

            if (elem.angleY != 0) {
                matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angleY));
            }

            if (elem.angleX != 0) {
                matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angleX));
            }

            if (elem.angleZ != 0) {
                matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angleZ));
            }

            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }

        // Model coordinates in sixteenths become block units, e.g. from (4,0,4) becomes
        // (0.25,0,0.25).
        float x1 = elem.from[0] / 16.0f, y1 = elem.from[1] / 16.0f, z1 = elem.from[2] / 16.0f;
        float x2 = elem.to[0] / 16.0f, y2 = elem.to[1] / 16.0f, z2 = elem.to[2] / 16.0f;

        // The atlas is fetched once per element. Each face then looks up its own sprite and
        // requests a buffer for that sprite's atlas texture, since faces may reference different
        // textures.
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);

        for (ModelFace face : elem.faces) {
            class_1058 sprite = atlas.method_4608(face.textureId);
            if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) continue;

            // The face's 0-16 uv values become positions inside the sprite's area of the atlas, so
            // (0,0,16,16) covers the sprite edge to edge. If uv[0] exceeds uv[2], minU ends up
            // larger than maxU and the image is flipped horizontally.
            float minU = sprite.method_4580(face.uv[0]);
            float minV = sprite.method_4570(face.uv[1]);
            float maxU = sprite.method_4580(face.uv[2]);
            float maxV = sprite.method_4570(face.uv[3]);

            class_4588 consumer = vcp.getBuffer(class_1921.method_23576(sprite.method_45852()));
            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, light, overlay, mirror);
        }
        matrices.method_22909();
    }

    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir,
                            float x1, float y1, float z1, float x2, float y2, float z2,
                            float minU, float maxU, float minV, float maxV, int light, int overlay, boolean mirror) {
        class_4587.class_4665 entry = matrices.method_23760();
        // The normal is the direction's unit vector, e.g. (0,1,0) for the top face; addQuad passes
        // it through the pose's normal matrix.
        float nx = dir.method_10163().method_10263();
        float ny = dir.method_10163().method_10264();
        float nz = dir.method_10163().method_10260();

        // Each case places the quad on one side of the box: low Z uses z1, high Z uses z2, low X
        // uses x1, high X uses x2, the top uses y2 and the bottom uses y1.
        switch (dir) {
            case field_11043 -> addQuad(consumer, entry, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz, mirror);
            case field_11035 -> addQuad(consumer, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz, mirror);
            case field_11039 -> addQuad(consumer, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz, mirror);
            case field_11034 -> addQuad(consumer, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz, mirror);
            // Each case lists the four corners counter-clockwise as seen from outside that face,
            // with UVs (minU,maxV),(maxU,maxV),(maxU,minV),(minU,minV), so the image's top edge
            // lands on the face's high-Y edge, or on top on its north edge.
            case field_11036 -> addQuad(consumer, entry, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz, mirror);
            case field_11033 -> addQuad(consumer, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz, mirror);
        }
    }

    /**
     * Emits one quad as four vertices, each with its position through the pose matrix, opaque
     * white colour, its UV, overlay, light, and the normal through the normal matrix.
     */
    private void addQuad(class_4588 consumer, class_4587.class_4665 entry,
                         float x1, float y1, float z1,
                         float x2, float y2, float z2,
                         float x3, float y3, float z3,
                         float x4, float y4, float z4,
                         float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
                         int light, int overlay, float nx, float ny, float nz, boolean mirror) {

        if (mirror) {
            // Reversed winding to compensate for the negative X scale; the pose's normal matrix
            // already mirrors the normal's X, so the normal is passed as is.
            // A negative X scale turns every triangle inside out, so the corners go in reverse
            // order to keep the front facing the viewer. Without this the left-hand model culls
            // its visible faces.
            consumer.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        } else {
            // The unmirrored path keeps the order renderFace supplies, which is counter-clockwise
            // as seen from outside the face.
            consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        }
    }

    /**
     * ModelElement holds its from and to corners and its rotation origin in sixteenths of a block,
     * and its angles in degrees. ModelFace holds a uv in the 0-16 range and an already resolved
     * texture id.
     */
    private record ModelElement(float[] from, float[] to, float angleX, float angleY, float angleZ, float[] origin, List<ModelFace> faces) {}
    private record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}
    /**
     * The defaults are the identity, so a display entry missing a field leaves that part of the
     * pose unchanged. Translation is in sixteenths and rotation in degrees.
     */
    private static class DisplayTransform {
        float[] rotation = {0, 0, 0};
        float[] translation = {0, 0, 0};
        float[] scale = {1, 1, 1};
    }
}
