/*
 * Draws the titanium item either as a flat, two-sided textured square or as a set of cuboids read
 * from a JSON model resource. render takes the flat path for mode field_4317, or when the model
 * yields no elements. Otherwise it parses the model once into the static cachedElements, applies a
 * per-mode scale about a pivot, and draws each element. loadModel turns the JSON "textures" and
 * "elements" sections into ModelElement and ModelFace records. renderElement applies each
 * element's rotation and scales its 0–16 coordinates down by 16, and renderFace picks four corner
 * positions per face direction, which addQuad emits as vertices.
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

public class TitaniumItemRenderer {
    /**
     * The one shared renderer; it keeps no per-instance state, since the model cache is static.
     */
    public static final TitaniumItemRenderer INSTANCE = new TitaniumItemRenderer();
    private static final Gson GSON = new Gson();
    
    /**
     * Full resource path, with folder and .json extension, because loadModel opens this file
     * directly and parses it with Gson.
     */
    private static final class_2960 TITANIUM_3D_MODEL = new class_2960("fnaf_terminal", "models/item/titanium_3d.json");
    /**
     * Sprite id on atlas field_5275, so it carries no "textures/" prefix or extension, unlike
     * TITANIUM_3D_MODEL.
     */
    private static final class_2960 TITANIUM_2D_TEX = new class_2960("fnaf_terminal", "item/titanium_item");
    
    /**
     * Null means not loaded yet. Once loadModel returns, even an empty list, it is stored and the
     * file is never read again.
     */
    private static List<ModelElement> cachedElements = null;
    
    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        if (mode == class_811.field_4317) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }
        
        // The model loads lazily on the first render outside mode field_4317.
        if (cachedElements == null) {
            cachedElements = loadModel(TITANIUM_3D_MODEL);
        }
        
        // An empty list from a missing or broken model stays cached, so every later call falls
        // back to the flat square without rereading the file.
        if (cachedElements == null || cachedElements.isEmpty()) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }
        
        // Opened here and closed by method_22909 after the loop, bracketing the per-mode
        // transforms below.
        matrices.method_22903();
        
        // Each branch scales about a pivot by translating to it, scaling, then translating back.
        // Here the pivot is lowered to y = 0.25, so y' = 0.25 + 0.35 * (y - 0.25) and a point at
        // y = 0 lands at about 0.16.
        if (mode == class_811.field_4318) {
            matrices.method_22904(0.5, 0.25, 0.5);
            matrices.method_22905(0.35f, 0.35f, 0.35f);
            matrices.method_22904(-0.5, -0.25, -0.5);
        } else if (mode == class_811.field_4319) {
            // Pivot at the center with factor 0.5: x = 0 maps to 0.5 + 0.5 * (0 - 0.5) = 0.25, and
            // x = 1 maps to 0.75.
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22905(0.5f, 0.5f, 0.5f);
            matrices.method_22904(-0.5, -0.5, -0.5);
        } else {
            // Every other mode uses factor 0.45 about the center, so the unit cube spans 0.275 to
            // 0.725.
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22905(0.45f, 0.45f, 0.45f);
            matrices.method_22904(-0.5, -0.5, -0.5);
        }
        
        // Every element gets the same light and overlay values; only its own rotation differs.
        for (ModelElement elem : cachedElements) {
            renderElement(elem, matrices, vertexConsumers, light, overlay);
        }
        
        matrices.method_22909();
    }
    
    /**
     * Draws the whole TITANIUM_2D_TEX sprite on both sides of the unit square, or draws nothing if
     * the sprite is null or named "missingno"; stack is not read.
     */
    private void render2D(class_1799 stack, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        class_1058 sprite = class_310.method_1551().method_1554()
                .method_24153(class_1059.field_5275).method_4608(TITANIUM_2D_TEX);
        
        // Returns before method_22903, so the method_22903/method_22909 pair stays balanced on the
        // skip path.
        if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) {
            return;
        }
        
        matrices.method_22903();
        // The buffer is chosen by the sprite's atlas texture through class_1921.method_23576.
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23576(sprite.method_45852()));
        class_4587.class_4665 entry = matrices.method_23760();
        // The sprite's full atlas bounds, unlike renderElement, which maps a face's uv sub-range
        // into the sprite.
        float u1 = sprite.method_4594();
        float u2 = sprite.method_4577();
        float v1 = sprite.method_4593();
        float v2 = sprite.method_4575();
        
        // Front quad in the plane z = 0 with normal +Z, covering the unit square and wound
        // counter-clockwise as seen from +Z. v1 is used at y = 1 and v2 at y = 0.
        consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(u1, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(u2, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, 1).method_1344();
        
        // The back quad repeats the front corners in reverse order with normal -Z, so it faces -Z;
        // each corner keeps its UV, so the image looks mirrored left to right from behind.
        consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(u2, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(u1, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), 0, 0, -1).method_1344();
        
        matrices.method_22909();
    }
    
    /**
     * Linear scan for the first key equal to key after trimming, so " elements" matches
     * "elements"; the match is case-sensitive, and a null obj or no match gives null.
     */
    private JsonElement findElement(JsonObject obj, String key) {
        if (obj == null) return null;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) return entry.getValue();
        }
        return null;
    }

    /**
     * Returns an empty list when the resource is missing, the JSON root is null, "elements" is
     * absent, or parsing throws before the element loop. That last case is logged; a malformed
     * single element is skipped silently.
     */
    private List<ModelElement> loadModel(class_2960 modelId) {
        List<ModelElement> elements = new ArrayList<>();
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(modelId);
        if (resource.isEmpty()) return elements;
        
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return elements;
            
            // Each texture is stored under both "#key" and "key", so a face reference resolves
            // with or without the "#".
            Map<String, class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();
                    // A path without a namespace gets fnaf_terminal: "item/titanium" becomes
                    // fnaf_terminal:item/titanium, while "minecraft:block/stone" is used as
                    // written.
                    class_2960 id = path.contains(":") ? new class_2960(path) : new class_2960("fnaf_terminal", path);
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id);
                }
            }
            
            // If "elements" exists but is not an array, getAsJsonArray throws; the outer catch
            // logs it and the empty list is returned.
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            if (elementsArray == null) return elements;
            
            for (JsonElement elem : elementsArray) {
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    // from and to are required: if either is missing, findElement returns null,
                    // and the exception is caught at the inner catch, dropping only this element.
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());
                    
                    // Defaults mean no rotation, with the origin at 8, 8, 8, the cube center once
                    // divided by 16.
                    float angle = 0;
                    String axis = "y";
                    float[] origin = new float[]{8, 8, 8};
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
                        for (Map.Entry<String, JsonElement> entry : faces.entrySet()) {
                            class_2350 dir;
                            // Face keys are upper-cased and passed to valueOf; a key it rejects
                            // skips only that face.
                            try { dir = class_2350.valueOf(entry.getKey().toUpperCase().trim()); } catch (Exception e) { continue; }
                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // Without a "uv" array, the face samples the full 0–16 range of its
                            // sprite.
                            float[] uv = new float[]{0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) uv = parseFloatArray(uvElem.getAsJsonArray());
                            
                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                // The raw reference is tried first; a "#name" missing from the map
                                // is then looked up as "name".
                                texId = textureMap.get(texRef);
                                if (texId == null && texRef.startsWith("#")) {
                                    texId = textureMap.get(texRef.substring(1));
                                }
                                // An unresolved reference is used as a literal path in
                                // fnaf_terminal, unless it is an undefined "#" variable. Faces
                                // left without a texture are dropped, not their element.
                                if (texId == null && !texRef.startsWith("#")) texId = new class_2960("fnaf_terminal", texRef);
                            }
                            if (texId != null) faceList.add(new ModelFace(dir, texId, uv));
                        }
                    }
                    // An element whose faces all failed is still added and simply draws nothing.
                    elements.add(new ModelElement(from, to, angle, axis, origin, faceList));
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            TerminalMod.LOGGER.error("Failed to load titanium model", e);
        }
        return elements;
    }

    /**
     * Output length equals the JSON array size; a non-numeric entry throws to the caller's catch.
     */
    private float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) res[i] = arr.get(i).getAsFloat();
        return res;
    }

    /**
     * Rotates about the element's origin, given in 0–16 units, by translating to it, rotating
     * about the named axis and translating back. Angle 0 skips this, and an axis other than x, y
     * or z leaves only the two translations, which cancel.
     */
    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        matrices.method_22903();
        
        if (elem.angle != 0 && elem.axis != null) {
            Vector3f originVec = new Vector3f(elem.origin[0]/16f, elem.origin[1]/16f, elem.origin[2]/16f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);
            switch (elem.axis) {
                case "x" -> matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angle));
                case "y" -> matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angle));
                case "z" -> matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angle));
            }
            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }
        
        // Coordinates go from 0–16 units to 0–1: from [4, 0, 4] and to [12, 8, 12] give x and z of
        // 0.25 to 0.75 and y of 0 to 0.5.
        float x1 = elem.from[0] / 16f, y1 = elem.from[1] / 16f, z1 = elem.from[2] / 16f;
        float x2 = elem.to[0] / 16f, y2 = elem.to[1] / 16f, z2 = elem.to[2] / 16f;
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);
        
        for (ModelFace face : elem.faces) {
            class_1058 sprite = atlas.method_4608(face.textureId);
            // Faces whose texture is not on the atlas are skipped one by one; the rest of the
            // element still draws.
            if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) continue;
            
            // method_4580 and method_4570 turn the face's uv values into coordinates inside this
            // sprite, so [0, 0, 16, 16] spans the whole sprite.
            float u1 = sprite.method_4580(face.uv[0]), v1 = sprite.method_4570(face.uv[1]), u2 = sprite.method_4580(face.uv[2]), v2 = sprite.method_4570(face.uv[3]);
            class_4588 consumer = vcp.getBuffer(class_1921.method_23576(sprite.method_45852()));
            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, u1, u2, v1, v2, light, overlay);
        }
        matrices.method_22909();
    }

    /**
     * The normal is the integer vector of dir from method_10163; the switch chooses which box
     * corners form the face.
     */
    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir, float x1, float y1, float z1, float x2, float y2, float z2, float u1, float u2, float v1, float v2, int light, int overlay) {
        class_4587.class_4665 entry = matrices.method_23760();
        float nx = dir.method_10163().method_10263(), ny = dir.method_10163().method_10264(), nz = dir.method_10163().method_10260();
        // Every case passes UVs in the same corner order (u1 v2, u2 v2, u2 v1, u1 v1), so only the
        // corner positions define orientation and winding: each starts at the texture's bottom
        // left as the face is seen from outside, and on top north is the texture's top edge.
        switch (dir) {
            case field_11043 -> addQuad(consumer, entry, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, u1, v2, u2, v2, u2, v1, u1, v1, light, overlay, nx, ny, nz);
            case field_11035 -> addQuad(consumer, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, u1, v2, u2, v2, u2, v1, u1, v1, light, overlay, nx, ny, nz);
            case field_11039 -> addQuad(consumer, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, u1, v2, u2, v2, u2, v1, u1, v1, light, overlay, nx, ny, nz);
            case field_11034 -> addQuad(consumer, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, u1, v2, u2, v2, u2, v1, u1, v1, light, overlay, nx, ny, nz);
            case field_11036 -> addQuad(consumer, entry, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, u1, v2, u2, v2, u2, v1, u1, v1, light, overlay, nx, ny, nz);
            case field_11033 -> addQuad(consumer, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, u1, v2, u2, v2, u2, v1, u1, v1, light, overlay, nx, ny, nz);
        }
    }
    
    /**
     * Emits the four corners in the given order, all opaque white with one shared normal; corner i
     * gets texture coordinates (ui, vi).
     */
    private void addQuad(class_4588 consumer, class_4587.class_4665 entry, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, int light, int overlay, float nx, float ny, float nz) {
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }
    
    /**
     * from, to and origin are in 0–16 units, angle is in degrees as passed to rotationDegrees, and
     * axis is "x", "y" or "z".
     */
    private record ModelElement(float[] from, float[] to, float angle, String axis, float[] origin, List<ModelFace> faces) {}
    /**
     * uv holds u1, v1, u2, v2 in 0–16 units, read in that order by renderElement.
     */
    private record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}
}
