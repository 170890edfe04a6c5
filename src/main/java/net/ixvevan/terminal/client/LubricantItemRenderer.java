/*
 * Draws one item either as a flat textured square or as a set of boxes read from a JSON
 * block-model file, choosing by the display mode passed to render. The 3D path reads the model
 * once through loadModel into the static cachedElements list, turning each entry of "elements"
 * into a ModelElement with its faces, texture ids and UV rectangles; later calls reuse that list.
 * On each call, render applies a mode-dependent transform and hands every element to
 * renderElement, which applies the element's rotation, looks up each face's sprite in the atlas
 * and passes corners and atlas UVs through renderFace to addQuad. Whenever the list is empty,
 * whether from a missing resource or a failed parse, the flat square is drawn instead.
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

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Vector3f;

/**
 * Рендерер для предмета "lubricant": в инвентаре — 2D-иконка, в остальных режимах — 3D-модель.
 * Парсит JSON модели (координаты 0-16), при неудаче рисует 2D-иконку.
 */
public class LubricantItemRenderer {

    /**
     * Single shared instance; the class keeps no per-instance fields, only the static cache below.
     */
    public static final LubricantItemRenderer INSTANCE = new LubricantItemRenderer();

    private static final Gson GSON = new Gson();
    /**
     * Full resource path with the .json suffix, opened directly as a stream in loadModel; its
     * namespace is also the default for texture paths without a colon.
     */
    private static final class_2960 LUBRICANT_3D_MODEL = new class_2960("fnaf_terminal", "models/item/lubricant_3d.json");
    /**
     * Sprite id looked up in the atlas by render2D; unlike the model path it carries no folder
     * prefix for textures and no file suffix.
     */
    private static final class_2960 LUBRICANT_2D_TEX = new class_2960("fnaf_terminal", "item/lubricant_item");

    /**
     * Null means not yet loaded; loadModel replaces it with a list before reading anything, so
     * after any failed load it stays non-null and empty and the file is never read again.
     */
    private static List<ModelElement> cachedElements = null;

    /**
     * from, to and origin are in the model's 0-16 units; angle is in degrees and axis is the
     * trimmed string read from JSON.
     */
    private record ModelElement(float[] from, float[] to, float angle, String axis, float[] origin, List<ModelFace> faces) {}
    /**
     * uv holds u1, v1, u2, v2 in 0-16 units; u2 may be smaller than u1 when a face is mirrored,
     * which renderElement's inset handles by sign.
     */
    private record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}

    /**
     * Mode field_4317 always takes the flat path without touching the model cache; any other mode
     * loads the model on first use and falls back to the flat square if it yields no elements.
     */
    public void render(class_1799 stack, class_811 mode,
                       class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        if (mode == class_811.field_4317) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }

        if (cachedElements == null) loadModel();
        if (cachedElements == null || cachedElements.isEmpty()) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }

        // Paired with method_22909 at the end of this method; render2D and renderElement use the
        // same pairing around their own transforms.
        matrices.method_22903();
        // Each branch wraps one uniform factor between two offsets: field_4318 uses 0.4 with
        // offsets 0.5, 0.25, 0.5 then -0.5, 0, -0.5, so y does not return to its start; field_4319
        // uses 0.5 and every other non-flat mode 0.45, both with matching 0.5 and -0.5 offsets.
        if (mode == class_811.field_4318) {
            matrices.method_22904(0.5, 0.25, 0.5);
            matrices.method_22905(0.4f, 0.4f, 0.4f);
            matrices.method_22904(-0.5, 0, -0.5);
        } else if (mode == class_811.field_4319) {
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22905(0.5f, 0.5f, 0.5f);
            matrices.method_22904(-0.5, -0.5, -0.5);
        } else {
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22905(0.45f, 0.45f, 0.45f);
            matrices.method_22904(-0.5, -0.5, -0.5);
        }

        // Elements are drawn in file order; each one keeps its rotation local inside
        // renderElement.
        for (ModelElement elem : cachedElements) {
            renderElement(elem, matrices, vertexConsumers, light, overlay);
        }
        matrices.method_22909();
    }

    // === 2D рендер ===

    private void render2D(class_1799 stack, class_4587 matrices,
                          class_4597 vertexConsumers, int light, int overlay) {
        // Looked up on every call in the atlas named by class_1059.field_5275, the same atlas
        // renderElement uses for its faces.
        class_1058 sprite = class_310.method_1551()
                .method_1554()
                .method_24153(class_1059.field_5275)
                .method_4608(LUBRICANT_2D_TEX);

        // A null sprite or one whose id path is "missingno" draws nothing at all, with no further
        // fallback.
        if (sprite == null || "missingno".equals(sprite.method_45851().method_45816().method_12832())) return;

        matrices.method_22903();
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23576(sprite.method_45852()));
        class_4587.class_4665 entry = matrices.method_23760();

        // The whole sprite is used: its four atlas bounds map to the corners of the unit square,
        // with minV at y = 1 and maxV at y = 0.
        float minU = sprite.method_4594();
        float maxU = sprite.method_4577();
        float minV = sprite.method_4593();
        float maxV = sprite.method_4575();

        // Перед (Z+)
        consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();

        // Зад (Z-)
        consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        // With the vertex above, this second quad repeats the front's four corners in reverse
        // order with normal 0, 0, -1, giving the square in the z = 0 plane a back side.
        consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();

        matrices.method_22909();
    }

    // === JSON парсинг ===

    private JsonElement findElement(JsonObject obj, String key) {
        // Keys are compared after trimming, so " elements " in the file still counts as
        // "elements"; if several keys trim to the same text, the first in entry order wins. A null
        // object or no match gives null.
        if (obj == null) return null;
        for (var entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) return entry.getValue();
        }
        return null;
    }

    private void loadModel() {
        // Assigned before anything can fail, so each early return or exception leaves an empty
        // list and render falls back to the flat square without calling this again.
        cachedElements = new ArrayList<>();
        var resource = class_310.method_1551().method_1478().method_14486(LUBRICANT_3D_MODEL);
        // A missing resource ends the load here, leaving the empty list.
        if (resource.isEmpty()) return;

        // Any exception outside the per-element try, such as unreadable JSON, a non-string texture
        // value or a non-array "elements", is logged by the final catch and keeps whatever
        // elements were added so far.
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return;

            // Each texture is stored under both its bare key and "#" plus the key, so a face
            // reference resolves with or without the hash; "body": "block/metal" yields
            // fnaf_terminal:block/metal under "body" and "#body".
            Map<String, class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (var entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // The "particle" entry is skipped, so a face referring to it falls through to
                    // the literal-id branch below.
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();
                    // A path containing a colon carries its own namespace; otherwise the mod's
                    // namespace is used.
                    class_2960 id = path.contains(":") ? new class_2960(path) : new class_2960("fnaf_terminal", path);
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id);
                }
            }

            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            if (elementsArray == null) return;

            // Each element is parsed inside its own try, so a malformed one is dropped silently
            // while the others still load.
            for (JsonElement elem : elementsArray) {
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    // from and to are required: a missing key makes findElement return null, the
                    // call on it throws and the catch drops the element.
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());

                    // Defaults apply when "rotation" is absent or not an object: angle 0, axis y,
                    // pivot 8, 8, 8, which renderElement turns into 0.5, 0.5, 0.5.
                    float angle = 0;
                    String axis = "y";
                    float[] origin = {8, 8, 8};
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
                        for (var entry : faces.entrySet()) {
                            class_2350 dir;
                            try {
                                // Face keys are trimmed and uppercased and matched with
                                // class_2350.valueOf; a key that names no constant skips that face
                                // only, not the element.
                                dir = class_2350.valueOf(entry.getKey().toUpperCase().trim());
                            } catch (Exception e) { continue; }

                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // A missing or non-array "uv" means the full 0-16 square.
                            float[] uv = new float[]{0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) uv = parseFloatArray(uvElem.getAsJsonArray());

                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            // Resolution order: the exact reference in the map, then the reference
                            // without its leading "#", then the raw text as a path in the mod's
                            // namespace. A face with no "texture" key gets no id and is left out.
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                texId = textureMap.get(texRef);
                                if (texId == null && texRef.startsWith("#")) texId = textureMap.get(texRef.substring(1));
                                if (texId == null) texId = new class_2960("fnaf_terminal", texRef);
                            }
                            if (texId != null) faceList.add(new ModelFace(dir, texId, uv));
                        }
                    }
                    cachedElements.add(new ModelElement(from, to, angle, axis, origin, faceList));
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            TerminalMod.LOGGER.error("Failed to load lubricant model", e);
        }
    }

    /**
     * Converts every entry to float with no length check; a non-numeric entry throws, which inside
     * the element loop drops that element.
     */
    private float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) res[i] = arr.get(i).getAsFloat();
        return res;
    }

    // === 3D рендер ===

    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // Applies the element's rotation, then draws each face whose sprite resolves; a face with
        // a null or "missingno" sprite is skipped on its own while the others still draw.
        matrices.method_22903();

        // Rotation is about origin: shift to the pivot, rotate by angle degrees, shift back. With
        // origin 8, 8, 8, angle 45 and axis "y", the box turns about the y axis through x = 0.5, z
        // = 0.5. Any other axis string leaves only the two shifts, which cancel.
        if (elem.angle != 0 && elem.axis != null) {
            Vector3f originVec = new Vector3f(elem.origin[0] / 16f, elem.origin[1] / 16f, elem.origin[2] / 16f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);

            switch (elem.axis) {
                case "x" -> matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angle));
                case "y" -> matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angle));
                case "z" -> matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angle));
            }

            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }

        // Model units divide by 16 to give block units: from 4, 0, 4 becomes 0.25, 0, 0.25.
        float x1 = elem.from[0] / 16f, y1 = elem.from[1] / 16f, z1 = elem.from[2] / 16f;
        float x2 = elem.to[0] / 16f, y2 = elem.to[1] / 16f, z2 = elem.to[2] / 16f;

        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);

        for (ModelFace face : elem.faces) {
            class_1058 sprite = atlas.method_4608(face.textureId);
            if (sprite == null || "missingno".equals(sprite.method_45851().method_45816().method_12832())) continue;

            // Небольшой отступ внутрь UV-области грани, чтобы не захватывать соседние пиксели атласа
            float uDiff = face.uv[2] - face.uv[0];
            float vDiff = face.uv[3] - face.uv[1];
            float signU = Math.signum(uDiff);
            float signV = Math.signum(vDiff);

            // The inset moves each edge toward the other by its sign: uv 0, 0, 16, 16 gives U from
            // 0.005 to 15.995, and a mirrored 16, 0, 0, 16 has signU -1 and gives 15.995 to 0.005,
            // still inward. A zero-width range has sign 0 and gets no inset.
            float inset = 0.005f;
            // UV модели (0-16) переводятся в координаты атласа
            float minU = sprite.method_4580(face.uv[0] + inset * signU);
            float minV = sprite.method_4570(face.uv[1] + inset * signV);
            float maxU = sprite.method_4580(face.uv[2] - inset * signU);
            float maxV = sprite.method_4570(face.uv[3] - inset * signV);

            // The buffer comes from each face's own sprite, because faces of one element can name
            // different textures.
            class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23576(sprite.method_45852()));
            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, light, overlay);
        }

        matrices.method_22909();
    }

    // Рисует одну грань куба from/to с нормалью по направлению грани
    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir,
                          float x1, float y1, float z1, float x2, float y2, float z2,
                          float minU, float maxU, float minV, float maxV, int light, int overlay) {
        class_4587.class_4665 entry = matrices.method_23760();
        // The normal is the direction vector of dir from method_10163, shared by all four corners
        // of the face.
        float nx = dir.method_10163().method_10263(), ny = dir.method_10163().method_10264(), nz = dir.method_10163().method_10260();

        // Each case places the four corners in the plane at one bound: field_11043 at z1,
        // field_11035 at z2, field_11039 at x1, field_11034 at x2, field_11036 at y2 and
        // field_11033 at y1. Every case assigns UVs alike: minU, maxV, then maxU, maxV, then maxU,
        // minV, then minU, minV.
        switch (dir) {
            case field_11043 -> addQuad(consumer, entry, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11035 -> addQuad(consumer, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11039 -> addQuad(consumer, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11034 -> addQuad(consumer, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11036 -> addQuad(consumer, entry, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11033 -> addQuad(consumer, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
        }
    }

    private void addQuad(class_4588 consumer, class_4587.class_4665 entry,
                         float x1, float y1, float z1,
                         float x2, float y2, float z2,
                         float x3, float y3, float z3,
                         float x4, float y4, float z4,
                         float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
                         int light, int overlay, float nx, float ny, float nz) {
        // Emits the four corners in argument order, each white and opaque with the given overlay,
        // light and one shared normal; the corner order chosen by renderFace sets the quad's
        // winding.
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }
}
