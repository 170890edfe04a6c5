/*
 * Draws one item in two ways. In one display mode it draws a flat, double-sided textured square.
 * In every other mode it draws a 3D shape read once from a JSON block-model resource and cached in
 * a static list. render checks the mode and lazily calls loadModel, then passes each parsed
 * element to renderElement, which rotates the element about its pivot, converts sixteenth-block
 * units to block units and has renderFace emit one quad per face through addQuad. Only the parsed
 * model is cached; sprites are looked up in the block atlas on every draw, and an empty model
 * falls back to the flat square.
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

public class SetOfWiresItemRenderer {
    /**
     * Single shared renderer with no instance state; the parsed model lives in the static cache.
     */
    public static final SetOfWiresItemRenderer INSTANCE = new SetOfWiresItemRenderer();
    
    private static final Gson GSON = new Gson();
    /**
     * Points at the raw JSON file, which is read through the resource manager, so the id carries
     * the models/ prefix and the .json suffix.
     */
    private static final class_2960 SET_OF_WIRES_3D_MODEL = new class_2960("fnaf_terminal", "models/item/set_of_wires_3d.json");
    /**
     * Sprite id in the block atlas, without a textures/ prefix or extension, used by the flat
     * path.
     */
    private static final class_2960 SET_OF_WIRES_2D_TEX = new class_2960("fnaf_terminal", "item/set_of_wires_item");
    
    /**
     * Null until the first non-flat draw. After one load it is never null again, even when the
     * load gave an empty list, so a missing or broken model is not retried and every later draw
     * falls back to the flat square.
     */
    private static List<ModelElement> cachedElements = null;

    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // 1. GUI: use simple 2D textured quad
        if (mode == class_811.field_4317) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }

        // 2. All other modes: use full geometry from JSON
        if (cachedElements == null) {
            cachedElements = loadModel(SET_OF_WIRES_3D_MODEL);
        }

        if (cachedElements == null || cachedElements.isEmpty()) {
            // Fallback to 2D if 3D fails
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }

        // The scaling and all element transforms are undone by the matching pop after the loop, so
        // callers get the stack back unchanged.
        matrices.method_22903();
        // Scale uniformly around a pivot chosen per display mode
        if (mode == class_811.field_4318) {
            // With pivot (0.5, 0.25, 0.5) and factor 0.4, corner (0,0,0) lands at (0.3, 0.15, 0.3)
            // and corner (1,1,1) at (0.7, 0.55, 0.7); the pivot stays fixed, so the shrunken model
            // sits below centre.
            matrices.method_22904(0.5, 0.25, 0.5);
            matrices.method_22905(0.4f, 0.4f, 0.4f);
            matrices.method_22904(-0.5, -0.25, -0.5);
        } else if (mode == class_811.field_4319) {
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22905(0.5f, 0.5f, 0.5f);
            matrices.method_22904(-0.5, -0.5, -0.5);
        } else {
            // Remaining modes scale by 0.45 about the block centre, mapping (0,0,0) to (0.275,
            // 0.275, 0.275).
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22905(0.45f, 0.45f, 0.45f);
            matrices.method_22904(-0.5, -0.5, -0.5);
        }

        // Elements are drawn in file order; each one pushes and pops its own rotation, so no
        // rotation carries over to the next element.
        for (var elem : cachedElements) {
            renderElement(elem, matrices, vertexConsumers, light, overlay);
        }
        matrices.method_22909();
    }

    private void render2D(class_1799 stack, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        class_310 mc = class_310.method_1551();
        // The sprite is fetched from the block atlas on each call rather than kept.
        class_1058 sprite = mc.method_1554().method_24153(class_1059.field_5275).method_4608(SET_OF_WIRES_2D_TEX);
        // A sprite whose id path is missingno counts as absent and nothing is drawn; this exit
        // comes before the push, so no pop is owed.
        if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) {
            return;
        }

        matrices.method_22903();
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23576(sprite.method_45852()));
        class_4587.class_4665 entry = matrices.method_23760();
        
        // The square covers the whole sprite region; V grows downward in the atlas, so the bottom
        // corners at y = 0 take maxV and the top corners take minV.
        float minU = sprite.method_4594();
        float maxU = sprite.method_4577();
        float minV = sprite.method_4593();
        float maxV = sprite.method_4575();

        // Render Front (Z = 0)
        consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();

        // Render Back (Z = 0) facing negative Z
        consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        // With the line above, these repeat the front corners in reverse order, so the winding
        // flips to match the -Z normal and the square shows from both sides.
        consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        matrices.method_22909();
    }

    // Helper to find JSON key ignoring leading or trailing whitespaces
    private JsonElement findElement(JsonObject obj, String key) {
        // Linear scan in entry order; the first key whose trimmed form equals key wins, so " from
        // " matches "from". A null object or no match gives null, which every caller tests before
        // use.
        if (obj == null) return null;
        for (var entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns a list and never null: empty when the resource is absent, the JSON is null or there
     * is no elements entry, and only partly filled if an error escapes after some elements were
     * added.
     */
    private List<ModelElement> loadModel(class_2960 modelId) {
        List<ModelElement> elements = new ArrayList<>();
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(modelId);
        // An empty Optional means no resource pack supplies the file.
        if (resource.isEmpty()) return elements;

        // try-with-resources closes the reader and the resource stream on every path, including
        // the early returns.
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return elements;

            // Parse textures map: #name -> resource_id
            Map<String, class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (var entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // particle is kept out of the map, so a face that references #particle
                    // resolves to nothing and is dropped.
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();
                    // A path with a namespace is used as is; "item/wire" becomes
                    // fnaf_terminal:item/wire.
                    class_2960 id = path.contains(":") ? new class_2960(path) : new class_2960("fnaf_terminal", path);
                    // Each texture is stored under both "#key" and "key", so a face reference with
                    // or without the hash resolves in one lookup.
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id);
                }
            }

            // Parse elements array
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            // A non-array elements value throws on the line above; the outer catch logs it and the
            // method returns the still-empty list.
            if (elementsArray == null) return elements;

            for (JsonElement elem : elementsArray) {
                // Per-element guard: a missing from or to, a non-numeric value or a malformed face
                // throws, and only this element is skipped while later ones still load.
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());

                    float angle = 0;
                    String axis = "y";
                    // The default pivot is the block centre, 8 of 16 sixteenths on each axis.
                    float[] origin = new float[]{8, 8, 8};
                    boolean hasBedrockRotation = false;
                    float bedrockRX = 0, bedrockRY = 0, bedrockRZ = 0;

                    JsonElement rotElem = findElement(obj, "rotation");
                    if (rotElem != null && rotElem.isJsonObject()) {
                        JsonObject rot = rotElem.getAsJsonObject();
                        if (findElement(rot, "origin") != null) {
                            origin = parseFloatArray(findElement(rot, "origin").getAsJsonArray());
                        }
                        // The axis-and-angle form needs both keys. If either is missing, x, y and
                        // z keys are read instead, and only a non-zero result sets the multi-axis
                        // flag. When both forms are present, axis-and-angle wins.
                        if (findElement(rot, "angle") != null && findElement(rot, "axis") != null) {
                            // Standard Minecraft rotation
                            angle = findElement(rot, "angle").getAsFloat();
                            axis = findElement(rot, "axis").getAsString().trim();
                        } else {
                            // Bedrock edition multi-axis rotation keys
                            float rx = findElement(rot, "x") != null ? findElement(rot, "x").getAsFloat() : 0;
                            float ry = findElement(rot, "y") != null ? findElement(rot, "y").getAsFloat() : 0;
                            float rz = findElement(rot, "z") != null ? findElement(rot, "z").getAsFloat() : 0;
                            if (rx != 0 || ry != 0 || rz != 0) {
                                hasBedrockRotation = true;
                                bedrockRX = rx;
                                bedrockRY = ry;
                                bedrockRZ = rz;
                            }
                        }
                    }

                    List<ModelFace> faces = new ArrayList<>();
                    JsonObject facesObj = findElement(obj, "faces") != null ? findElement(obj, "faces").getAsJsonObject() : null;
                    if (facesObj != null) {
                        for (var entry : facesObj.entrySet()) {
                            class_2350 dir;
                            try {
                                // A face key is upper-cased and trimmed and must then equal an
                                // enum constant name of the direction type; otherwise valueOf
                                // throws and the face is skipped.
                                dir = class_2350.valueOf(entry.getKey().toUpperCase().trim());
                            } catch (Exception e) {
                                continue;
                            }
                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // Without a uv entry the face maps the whole 0..16 texture square.
                            float[] uv = new float[]{0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) {
                                uv = parseFloatArray(uvElem.getAsJsonArray());
                            }
                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                texId = textureMap.get(texRef);
                                if (texId == null && texRef.startsWith("#")) {
                                    texId = textureMap.get(texRef.substring(1));
                                }
                                // A reference not found in the texture map is used as a raw path
                                // in this mod's namespace, unless it is an undefined "#" variable.
                                // A face left with no texture is dropped.
                                if (texId == null && !texRef.startsWith("#")) {
                                    texId = new class_2960("fnaf_terminal", texRef);
                                }
                            }
                            if (texId != null) {
                                faces.add(new ModelFace(dir, texId, uv));
                            }
                        }
                    }
                    // Coordinates, pivot and angles are stored raw; the conversion to block units
                    // happens at draw time.
                    elements.add(new ModelElement(from, to, angle, axis, origin, faces, hasBedrockRotation, bedrockRX, bedrockRY, bedrockRZ));
                } catch (Exception e) {
                    // Skip element if parsing fails
                }
            }
        } catch (Exception e) {
            // Logged and swallowed; elements added before the failure are still returned.
            TerminalMod.LOGGER.error("Failed to load set of wires model", e);
        }
        return elements;
    }

    /**
     * The output has the input's length with no size check, and a non-numeric entry throws; inside
     * loadModel the per-element catch absorbs that.
     */
    private float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            res[i] = arr.get(i).getAsFloat();
        }
        return res;
    }

    /**
     * Draws one element inside its own push and pop, so its pivot rotation applies only to its own
     * faces.
     */
    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        matrices.method_22903();
        
        // 1. Rotate element relative to its pivot origin
        if (elem.hasBedrockRotation) {
            // Translate to the pivot, rotate, translate back: origin (8,8,8) rotates the element
            // about (0.5, 0.5, 0.5). Rotations are applied about X, then Y, then Z, and each is
            // skipped when zero.
            Vector3f originVec = new Vector3f(elem.origin[0] / 16f, elem.origin[1] / 16f, elem.origin[2] / 16f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);
            if (elem.bedrockRX != 0) {
                matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.bedrockRX));
            }
            if (elem.bedrockRY != 0) {
                matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.bedrockRY));
            }
            if (elem.bedrockRZ != 0) {
                matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.bedrockRZ));
            }
            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        } else if (elem.angle != 0 && elem.axis != null) {
            Vector3f originVec = new Vector3f(elem.origin[0] / 16f, elem.origin[1] / 16f, elem.origin[2] / 16f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);
            // An axis other than x, y or z matches no case, so the two translations cancel and the
            // element is drawn unrotated.
            switch (elem.axis) {
                case "x" -> matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angle));
                case "y" -> matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angle));
                case "z" -> matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angle));
            }
            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }

        // 2. Convert model units (1/16 block) to block units
        float x1 = elem.from[0] / 16.0f;
        // Example: from [4, 0, 6] gives the corner (0.25, 0, 0.375).
        float y1 = elem.from[1] / 16.0f;
        float z1 = elem.from[2] / 16.0f;
        float x2 = elem.to[0] / 16.0f;
        float y2 = elem.to[1] / 16.0f;
        float z2 = elem.to[2] / 16.0f;

        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);

        for (ModelFace face : elem.faces) {
            class_1058 sprite = atlas.method_4608(face.textureId);
            // A face with a missing sprite is skipped on its own; the element's other faces are
            // still drawn.
            if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) continue;

            // Map model UVs (0..16) onto the sprite's atlas region
            float minU = sprite.method_4580(face.uv[0]);
            // The uv array needs at least four numbers; the default [0,0,16,16] runs from the
            // sprite's min corner to its max corner.
            float minV = sprite.method_4570(face.uv[1]);
            float maxU = sprite.method_4580(face.uv[2]);
            float maxV = sprite.method_4570(face.uv[3]);

            // The render layer comes from each sprite's own atlas id, so the buffer is fetched per
            // face.
            class_4588 consumer = vcp.getBuffer(class_1921.method_23576(sprite.method_45852()));
            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, light, overlay);
        }
        matrices.method_22909();
    }

    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir, float x1, float y1, float z1, float x2, float y2, float z2, float minU, float maxU, float minV, float maxV, int light, int overlay) {
        class_4587.class_4665 entry = matrices.method_23760();
        // The normal is taken from the direction's unit vector, so it agrees with the plane each
        // switch case draws on.
        float nx = dir.method_10163().method_10263();
        float ny = dir.method_10163().method_10264();
        float nz = dir.method_10163().method_10260();

        // Each case lists its corners so the quad winds outward from its face. Every face gets the
        // same UV order, starting at (minU, maxV) on the texture's bottom left as the face is seen
        // from outside (on top, north is its top edge) and ending at (minU, minV). Directions not
        // listed emit nothing.
        switch (dir) {
            case field_11043 -> {
                // Worked case: for from x 4 and to x 12, this face's first corner sits at x 0.75,
                // so the texture's left edge lies on the +X side, which is the viewer's left when
                // looking toward +Z at the z1 face.
                addQuad(consumer, entry, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
            case field_11035 -> {
                addQuad(consumer, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
            case field_11039 -> {
                addQuad(consumer, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
            case field_11034 -> {
                addQuad(consumer, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
            case field_11036 -> {
                // The face on the y2 plane has its bottom edge along z2 and its top edge along z1.
                addQuad(consumer, entry, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
            case field_11033 -> {
                // The face on the y1 plane starts at (x1, z1) and goes round through x2 toward z2.
                addQuad(consumer, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            }
        }
    }

    /**
     * Writes the four corners in the given order, each with its paired UV. Positions go through
     * the entry's pose matrix and normals through its normal matrix, so the caller's scaling and
     * rotations apply. Colour is opaque white, which leaves the texture untinted.
     */
    private void addQuad(class_4588 consumer, class_4587.class_4665 entry, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, int light, int overlay, float nx, float ny, float nz) {
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }

    /**
     * Coordinates, pivot and UVs stay in sixteenths as read, and faces holds only those whose
     * texture reference resolved.
     */
    private static record ModelElement(float[] from, float[] to, float angle, String axis, float[] origin, List<ModelFace> faces, boolean hasBedrockRotation, float bedrockRX, float bedrockRY, float bedrockRZ) {}
    private static record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}
}
