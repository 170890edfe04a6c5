/*
 * Draws the microchip item either as a flat, two-sided textured square or as a 3D model read from
 * a JSON file laid out like a block model: textures, elements with from/to boxes, optional
 * rotation, and per-side faces. render chooses the path. One display mode always gets the flat
 * square; otherwise loadModel parses the JSON once into ModelElement and ModelFace records, which
 * are kept in a static cache for all later calls. renderElement applies each element's rotation
 * and converts 0–16 model units to 0–1, then renderFace and addQuad emit four vertices per face.
 * If loading yields nothing, the flat square is drawn instead.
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

public class MicrochipItemRenderer {
    public static final MicrochipItemRenderer INSTANCE = new MicrochipItemRenderer();
    private static final Gson GSON = new Gson();
    /**
     * The 3D id is a full file path with folder and extension because loadModel opens it directly
     * as a resource. The 2D id is looked up as a sprite name in an atlas, so it carries neither.
     */
    private static final class_2960 MICROCHIP_3D_MODEL = new class_2960("fnaf_terminal", "models/item/microchip_3d.json");
    private static final class_2960 MICROCHIP_2D_TEX = new class_2960("fnaf_terminal", "item/microchip_item");

    /**
     * Null until the first non-flat render, then holds loadModel's result for good, including an
     * empty list when loading failed, so the JSON is read only once.
     */
    private static List<ModelElement> cachedElements = null;

    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // This mode never uses the model, even when it has loaded.
        if (mode == class_811.field_4317) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }

        if (cachedElements == null) {
            cachedElements = loadModel(MICROCHIP_3D_MODEL);
        }

        // loadModel returns an empty list rather than null on failure. That empty list stays
        // cached, so every later call comes straight here to the flat square.
        if (cachedElements == null || cachedElements.isEmpty()) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }

        // Paired with method_22909 at the end, so the scaling below does not carry over to
        // whatever the caller draws next.
        matrices.method_22903();
        // Scales about (0.5, 0.25, 0.5) rather than the centre. With y' = 0.25 + 0.35·y, the
        // model's bottom sits at 0.25; x' = 0.5 + 0.35·(x − 0.5) maps 0 to 0.325 and 1 to 0.675.
        if (mode == class_811.field_4318) {
            matrices.method_22904(0.5, 0.25, 0.5);
            matrices.method_22905(0.35f, 0.35f, 0.35f);
            matrices.method_22904(-0.5, 0.0, -0.5);
        } else if (mode == class_811.field_4319) {
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22905(0.5f, 0.5f, 0.5f);
            matrices.method_22904(-0.5, -0.5, -0.5);
        } else {
            // Every other mode scales by 0.45 about the centre: 0 maps to 0.275 and 1 to 0.725.
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22905(0.45f, 0.45f, 0.45f);
            matrices.method_22904(-0.5, -0.5, -0.5);
        }

        // Elements are drawn in file order. Each one saves and restores its own matrix state, so
        // one element's rotation never reaches the next.
        for (ModelElement elem : cachedElements) {
            renderElement(elem, matrices, vertexConsumers, light, overlay);
        }

        matrices.method_22909();
    }

    /**
     * Emits a unit square in the z = 0 plane from (0,0) to (1,1), with front and back faces, using
     * the whole sprite.
     */
    private void render2D(class_1799 stack, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        class_1058 sprite = class_310.method_1551().method_1554().method_24153(class_1059.field_5275).method_4608(MICROCHIP_2D_TEX);
        // The missing-texture sprite is recognised by its path "missingno". In that case nothing
        // is drawn rather than a placeholder.
        if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) return;

        matrices.method_22903();
        // The render layer comes from the atlas texture the sprite lives in.
        class_4588 buffer = vcp.getBuffer(class_1921.method_23576(sprite.method_45852()));
        class_4587.class_4665 entry = matrices.method_23760();

        // These are the sprite's bounds inside the atlas. The corner at (0,1) gets minU/minV, so
        // the texture's top-left lands at the square's top-left.
        float minU = sprite.method_4594();
        float maxU = sprite.method_4577();
        float minV = sprite.method_4593();
        float maxV = sprite.method_4575();

        // Draw Front
        buffer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        buffer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        buffer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        buffer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();

        // Draw Back
        buffer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        // The back reuses the front's four corners in reverse winding with the normal flipped to
        // −z, so the square shows and is lit from both sides. Each corner keeps its front UV, so
        // from behind the image appears mirrored.
        buffer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        buffer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        buffer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();

        matrices.method_22909();
    }

    /**
     * Matches keys after trimming their whitespace, so " from " finds "from". It returns the first
     * match in entry order. A null object or a missing key gives null, which callers treat as
     * "absent".
     */
    private JsonElement findElement(JsonObject obj, String key) {
        if (obj == null) return null;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) return entry.getValue();
        }
        return null;
    }

    /**
     * Never returns null. On any failure it returns whatever elements were parsed before it.
     */
    private List<ModelElement> loadModel(class_2960 modelId) {
        List<ModelElement> elements = new ArrayList<>();
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(modelId);
        // A missing resource gives an empty list without logging.
        if (resource.isEmpty()) return elements;

        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // Gson returns null for an empty file, which also ends with an empty list.
            if (root == null) return elements;

            // Each texture is stored under both "key" and "#key", so a face may reference it
            // either way. For example {"a": "item/x"} makes both "a" and "#a" resolve to
            // fnaf_terminal:item/x, while a value such as "minecraft:stone" keeps its own
            // namespace.
            Map<String, class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // The "particle" entry is kept out of the map.
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();
                    class_2960 id = path.contains(":") ? new class_2960(path) : new class_2960("fnaf_terminal", path);
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id);
                }
            }

            // If "elements" is missing, the result is empty. If it is present but not an array,
            // getAsJsonArray throws and the outer catch logs it.
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            if (elementsArray == null) return elements;

            for (JsonElement elem : elementsArray) {
                // Each element has its own try. One that lacks "from" or "to", or has the wrong
                // types, is dropped silently while the rest still load.
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());
                    
                    // The defaults mean no rotation, with the origin at the centre of the 16-unit
                    // cube.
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
                            class_2350 dir;
                            try {
                                // The face key, upper-cased and trimmed, is looked up as a
                                // constant name of class_2350. Any key that is not one is skipped.
                                dir = class_2350.valueOf(entry.getKey().toUpperCase().trim());
                            } catch (Exception e) { continue; }
                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // The default UV covers the whole texture in 0–16 units.
                            float[] uv = {0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) uv = parseFloatArray(uvElem.getAsJsonArray());
                            
                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                // Resolution order is: exact map key, then the key without its
                                // leading "#", then the text used as a path in the fnaf_terminal
                                // namespace. So an unmapped "item/y" becomes fnaf_terminal:item/y.
                                texId = textureMap.get(texRef);
                                if (texId == null && texRef.startsWith("#")) texId = textureMap.get(texRef.substring(1));
                                if (texId == null) texId = new class_2960("fnaf_terminal", texRef);
                            }
                            // texId is set whenever "texture" exists, so only faces with no
                            // "texture" entry are left out.
                            if (texId != null) faceList.add(new ModelFace(dir, texId, uv));
                        }
                    }
                    elements.add(new ModelElement(from, to, angle, axis, origin, faceList));
                } catch (Exception e) {}
            }
        } catch (Exception e) {
            // Parse or read errors outside an element are logged here. Elements added before the
            // error are still returned below.
            TerminalMod.LOGGER.error("Failed to load microchip model", e);
        }
        return elements;
    }

    /**
     * The result has exactly as many entries as the JSON array. renderElement reads three entries
     * from from, to and origin, and four from uv.
     */
    private float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) res[i] = arr.get(i).getAsFloat();
        return res;
    }

    /**
     * Saves the matrix state before the rotation and restores it at the end, so the rotation
     * applies only to this element's faces.
     */
    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        matrices.method_22903();
        // An angle of 0 skips both the rotation and the translations around it.
        if (elem.angle != 0 && elem.axis != null) {
            // Model units are sixteenths of a block: an origin of 8 becomes 0.5.
            Vector3f originVec = new Vector3f(elem.origin[0] / 16.0f, elem.origin[1] / 16.0f, elem.origin[2] / 16.0f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);
            // Rotation happens about the origin by moving there, rotating, and moving back. An
            // axis other than "x", "y" or "z" rotates nothing, and the two translations cancel.
            switch (elem.axis) {
                case "x" -> matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angle));
                case "y" -> matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angle));
                case "z" -> matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angle));
            }
            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }

        // Converts the box corners to block units. For example, from [4, 0, 4] becomes (0.25, 0,
        // 0.25).
        float x1 = elem.from[0] / 16.0f, y1 = elem.from[1] / 16.0f, z1 = elem.from[2] / 16.0f;
        float x2 = elem.to[0] / 16.0f, y2 = elem.to[1] / 16.0f, z2 = elem.to[2] / 16.0f;

        // The atlas is fetched once per element and shared by all its faces.
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);

        for (ModelFace face : elem.faces) {
            class_1058 sprite = atlas.method_4608(face.textureId);
            // Faces whose texture is not in the atlas are skipped, leaving that side open while
            // the other faces still draw.
            if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) continue;
            
            // These calls map the face's 0–16 UV into the sprite's region of the atlas. For
            // example, uv [0, 0, 16, 16] gives the sprite's full min/max bounds, and 8 lands
            // midway between them.
            float minU = sprite.method_4580(face.uv[0]);
            float minV = sprite.method_4570(face.uv[1]);
            float maxU = sprite.method_4580(face.uv[2]);
            float maxV = sprite.method_4570(face.uv[3]);

            // A buffer is requested per face from the sprite's atlas texture, so faces with
            // different textures each get a matching layer.
            class_4588 consumer = vcp.getBuffer(class_1921.method_23576(sprite.method_45852()));
            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, light, overlay);
        }
        matrices.method_22909();
    }

    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir, float x1, float y1, float z1, float x2, float y2, float z2, float minU, float maxU, float minV, float maxV, int light, int overlay) {
        class_4587.class_4665 entry = matrices.method_23760();
        // The normal is the direction's unit vector; a direction pointing along +y gives (0, 1,
        // 0).
        float nx = dir.method_10163().method_10263(), ny = dir.method_10163().method_10264(), nz = dir.method_10163().method_10260();
        switch (dir) {
            // Corner order decides which way each quad faces. Every case uses the same UV order,
            // starting at the texture's bottom left as the face is seen from outside; on top,
            // north is the texture's top edge.
            case field_11036 -> addQuad(consumer, entry, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11033 -> addQuad(consumer, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            // The four side cases lie in the planes z1, z2, x1 and x2, in that order. Their first
            // two corners sit at y1, so the texture's bottom edge runs along the box's bottom.
            case field_11043 -> addQuad(consumer, entry, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11035 -> addQuad(consumer, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11039 -> addQuad(consumer, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11034 -> addQuad(consumer, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
        }
    }

    /**
     * Writes the four corners in the given order. Each vertex has opaque white colour, so the
     * texture is not tinted, and all four share one normal, so the face is lit evenly.
     */
    private void addQuad(class_4588 consumer, class_4587.class_4665 entry, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, int light, int overlay, float nx, float ny, float nz) {
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }

    /**
     * from, to and origin are in 0–16 model units. angle is in degrees about axis "x", "y" or "z".
     */
    private record ModelElement(float[] from, float[] to, float angle, String axis, float[] origin, List<ModelFace> faces) {}
    private record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}
}
