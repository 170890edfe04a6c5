/*
 * Draws an item either as a textured 3D model read from a JSON file in block-model layout, or as a
 * flat two-sided sprite. render picks the path: one display mode always gets the flat sprite,
 * while the others load the model once into a static cache and draw each parsed element as a box
 * of textured faces, falling back to the sprite when parsing yields nothing. loadModel turns the
 * JSON into ModelElement and ModelFace records, resolving texture references through the file's
 * "textures" map. renderElement, renderFace and addQuad then emit four vertices per face into
 * buffers chosen from each face's sprite. Every drawing method pushes its own matrix-stack entry
 * and pops it before returning.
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

public class SiliconeItemRenderer {
    /**
     * Shared single instance; the parsed-model cache is static, so it is common to every instance
     * anyway.
     */
    public static final SiliconeItemRenderer INSTANCE = new SiliconeItemRenderer();
    
    private static final Gson GSON = new Gson();
    /**
     * A full resource path, including the "models/" folder and the ".json" extension, because
     * loadModel opens it as a raw resource file and parses it itself.
     */
    private static final class_2960 SILICONE_3D_MODEL = new class_2960("fnaf_terminal", "models/item/silicone_3d.json");
    /**
     * Sprite id looked up in the block atlas for the flat rendering.
     */
    private static final class_2960 SILICONE_2D_TEX = new class_2960("fnaf_terminal", "item/silicone_item"); 
    
    /**
     * Null means the model has not been read yet. loadModel returns a list, never null, so once
     * this is assigned the file is not read again, even when the list is empty; later renders then
     * go straight to the flat sprite.
     */
    private static List<ModelElement> cachedElements = null;
    
    public void render(class_1799 stack, class_811 transformType, class_4587 matrices, 
                       class_4597 vertexConsumers, int light, int overlay) {
        // The one display mode compared here skips the 3D model entirely and draws only the flat
        // sprite.
        if (transformType == class_811.field_4317) {
            render2D(stack, matrices, vertexConsumers, light, overlay);
            return;
        }
        
        if (cachedElements == null) {
            cachedElements = loadModel(SILICONE_3D_MODEL);
        }
        
        // Pushed here and popped on both exits below; the pop happens before the fallback, so
        // render2D starts from the caller's transform rather than the halved one.
        matrices.method_22903();
        
        // Scale the model down by half around the block center
        matrices.method_22904(0.5, 0.5, 0.5);
        // Order matters: a coordinate of 1 moves to 0.5, halves to 0.25 and moves back to 0.75,
        // while the centre 0.5 stays fixed.
        matrices.method_22905(0.5f, 0.5f, 0.5f);
        matrices.method_22904(-0.5, -0.5, -0.5); 
        
        // Each element draws under its own pushed entry, so one element's rotation does not carry
        // into the next.
        if (cachedElements != null && !cachedElements.isEmpty()) {
            for (ModelElement elem : cachedElements) {
                renderElement(elem, matrices, vertexConsumers, light, overlay);
            }
            matrices.method_22909();
            return;
        }
        
        matrices.method_22909();
        
        // Fall back to the flat sprite when no 3D elements are available
        render2D(stack, matrices, vertexConsumers, light, overlay);
    }
    
    /**
     * Draws the sprite as a one-unit square in the z = 0 plane, spanning 0–1 on x and y, once
     * facing +z and once facing -z so it shows from both sides. Nothing is drawn when the sprite
     * resolves to the missing texture.
     */
    private void render2D(class_1799 stack, class_4587 matrices, 
                          class_4597 vertexConsumers, int light, int overlay) {
        
    	// The sprite is looked up in the block atlas on every call; nothing is cached here.
    	class_1058 sprite = class_310.method_1551().method_1554().method_24153(class_1059.field_5275).method_4608(SILICONE_2D_TEX);
        
        // Skip rendering when the texture resolved to the missing sprite
        if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) {
            return; 
        }
        
        matrices.method_22903();

        
        // The buffer comes from a render layer built from the sprite's atlas texture, so the UVs
        // below are atlas coordinates rather than 0–1 over the sprite alone.
        class_4588 consumer = vertexConsumers.getBuffer(
            class_1921.method_23576(sprite.method_45852())
        );
        
        class_4587.class_4665 entry = matrices.method_23760();
        
        // The sprite's full U and V bounds, so the whole image covers the square.
        float minU = sprite.method_4594();
        float maxU = sprite.method_4577();
        float minV = sprite.method_4593();
        float maxV = sprite.method_4575();
        
        
        // Both sides use the same UVs; only the sign of the normal differs, and that sign picks
        // the vertex order in add2DQuad.
        add2DQuad(consumer, entry, minU, maxU, minV, maxV, light, overlay, 0, 0, 1); 
        add2DQuad(consumer, entry, minU, maxU, minV, maxV, light, overlay, 0, 0, -1); 
        
        matrices.method_22909();
    }
    
    /**
     * For nz > 0 the corners go (0,1), (1,1), (1,0), (0,0); otherwise the same corners go in
     * reverse, so the winding flips with the normal. minV sits at y = 1 in both cases. Each vertex
     * gets its position through the entry's pose matrix, opaque white colour, UV, overlay, light
     * and a normal passed through the entry's normal matrix.
     */
    private void add2DQuad(class_4588 consumer, class_4587.class_4665 entry, float minU, float maxU, float minV, float maxV, int light, int overlay, float nx, float ny, float nz) {
        boolean front = nz > 0;
        if (front) {
            consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        } else {
            consumer.method_22918(entry.method_23761(), 0, 0, 0).method_1336(255, 255, 255, 255).method_22913(minU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 0, 0).method_1336(255, 255, 255, 255).method_22913(maxU, maxV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 1, 1, 0).method_1336(255, 255, 255, 255).method_22913(maxU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            consumer.method_22918(entry.method_23761(), 0, 1, 0).method_1336(255, 255, 255, 255).method_22913(minU, minV).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        }
    }
    
    /**
     * Linear scan comparing each key after trimming, so " elements " still matches "elements"; the
     * first matching key wins. A null object, or no match, gives null.
     */
    private JsonElement findElement(JsonObject obj, String key) {
        if (obj == null) return null;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) return entry.getValue();
        }
        return null;
    }
    
    /**
     * Returns an empty list, not null, when the resource is absent, the JSON parses to null, or
     * there is no "elements" entry. An element that throws while parsing, for example one with no
     * "from" key or a non-numeric coordinate, is silently dropped and the rest are kept. Any other
     * failure is logged, and the elements gathered so far are returned.
     */
    private List<ModelElement> loadModel(class_2960 modelId) {
        List<ModelElement> elements = new ArrayList<>();
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(modelId);
        if (resource.isEmpty()) return elements;
        
        // try-with-resources closes the reader and the stream it wraps on every exit, including
        // the early returns.
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return elements;
            
            // Each texture is stored under both "#key" and "key", so a face can reference it
            // either way. Example: {"0": "item/silicone"} maps "#0" and "0" to
            // fnaf_terminal:item/silicone, while "minecraft:block/stone" contains a colon and is
            // parsed as a full id.
            Map<String, class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // The particle texture is never put on a face, so it is left out of the map.
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();
                    class_2960 id = path.contains(":") ? new class_2960(path) : new class_2960("fnaf_terminal", path);
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id);
                }
            }
            
            // A non-array "elements" value throws into the outer catch, which logs it and returns
            // the empty list.
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            if (elementsArray == null) return elements;
            
            for (JsonElement elem : elementsArray) {
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());
                    
                    // Defaults for an element without "rotation": no angle, the y axis, and a
                    // pivot at the model centre (8,8,8 in 0–16 model units).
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
                        for (Map.Entry<String, JsonElement> entry : faces.entrySet()) {
                            class_2350 dir;
                            // The face key is upper-cased, trimmed and looked up by constant name
                            // in the direction enum. A key with no matching constant throws, and
                            // only that face is skipped.
                            try { dir = class_2350.valueOf(entry.getKey().toUpperCase().trim()); } catch(Exception e) { continue; }
                            
                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // The default UV spans the whole 0–16 texture square.
                            float[] uv = {0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) uv = parseFloatArray(uvElem.getAsJsonArray());
                            
                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            // For a reference such as "#0", the lookup tries the full string
                            // first, then the string without the "#", then the raw string as a
                            // path in the fnaf_terminal namespace. texId therefore stays null only
                            // for a face with no "texture" key, and such a face is left out.
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                texId = textureMap.get(texRef);
                                if (texId == null && texRef.startsWith("#")) texId = textureMap.get(texRef.substring(1));
                                if (texId == null) texId = new class_2960("fnaf_terminal", texRef);
                            }
                            
                            if (texId != null) faceList.add(new ModelFace(dir, texId, uv));
                        }
                    }
                    
                    // Coordinates stay in model units (0–16); renderElement converts them to block
                    // units at draw time.
                    elements.add(new ModelElement(from, to, angle, axis, origin, faceList));
                } catch (Exception ignored) {}
            }
            
        } catch (Exception e) {
            TerminalMod.LOGGER.error("Failed to load silicone model", e);
        }
        
        return elements;
    }
    
    /**
     * The result has the same length as the JSON array. A non-numeric entry throws, and
     * loadModel's per-element catch turns that into dropping the element.
     */
    private float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i=0; i<arr.size(); i++) res[i] = arr.get(i).getAsFloat();
        return res;
    }
    
    /**
     * Rotation is applied about the element's pivot by moving to the pivot, rotating, then moving
     * back. With angle 0, or an axis other than "x", "y" or "z", the two moves cancel and there is
     * no rotation. Example: origin (8,8,8) becomes the pivot (0.5,0.5,0.5) in block units.
     */
    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        matrices.method_22903();
        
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
        
        // Model units are sixteenths of a block: from [4,0,4] to [12,8,12] gives a box from
        // (0.25,0,0.25) to (0.75,0.5,0.75).
        float x1 = elem.from[0] / 16f;
        float y1 = elem.from[1] / 16f;
        float z1 = elem.from[2] / 16f;
        float x2 = elem.to[0] / 16f;
        float y2 = elem.to[1] / 16f;
        float z2 = elem.to[2] / 16f;
        
        // The atlas is fetched once per element and shared by all of its faces.
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);
        
        for (ModelFace face : elem.faces) {
            class_1058 sprite = atlas.method_4608(face.textureId);
            
            // Faces whose texture resolves to the missing sprite are skipped one at a time, so the
            // rest of the element still draws.
            if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) continue;
            
            // The face's uv values, given in the 0–16 range, are mapped through the sprite into
            // its region of the atlas; uv[2] and uv[3] give the far corner.
            float minU = sprite.method_4580(face.uv[0]);
            float minV = sprite.method_4570(face.uv[1]);
            float maxU = sprite.method_4580(face.uv[2]);
            float maxV = sprite.method_4570(face.uv[3]);
            
            // Each face asks for the buffer of its own sprite's atlas texture.
            class_4588 consumer = vcp.getBuffer(class_1921.method_23576(sprite.method_45852()));
            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, light, overlay);
        }
        
        matrices.method_22909();
    }
    
    /**
     * The direction's unit vector supplies the normal. Each case draws the box side whose plane
     * its corners share: in order, z = z1, z = z2, x = x1, x = x2, y = y2 and y = y1. On the four
     * vertical sides, the corners at y1 take maxV and those at y2 take minV, so the texture's top
     * edge lies at the top of the box. Example for z = z1: (x2,y1) takes (minU,maxV) and (x1,y1)
     * takes (maxU,maxV).
     */
    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir,
                            float x1, float y1, float z1, float x2, float y2, float z2,
                            float minU, float maxU, float minV, float maxV, int light, int overlay) {
        
        class_4587.class_4665 entry = matrices.method_23760();
        float nx = dir.method_10163().method_10263(), ny = dir.method_10163().method_10264(), nz = dir.method_10163().method_10260();
        
        switch (dir) {
            case field_11043 -> addQuad(consumer, entry, x2,y1,z1, x1,y1,z1, x1,y2,z1, x2,y2,z1, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
            case field_11035 -> addQuad(consumer, entry, x1,y1,z2, x2,y1,z2, x2,y2,z2, x1,y2,z2, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
            case field_11039 -> addQuad(consumer, entry, x1,y1,z1, x1,y1,z2, x1,y2,z2, x1,y2,z1, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
            case field_11034 -> addQuad(consumer, entry, x2,y1,z2, x2,y1,z1, x2,y2,z1, x2,y2,z2, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
            case field_11036 -> addQuad(consumer, entry, x1,y2,z2, x2,y2,z2, x2,y2,z1, x1,y2,z1, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
            case field_11033 -> addQuad(consumer, entry, x1,y1,z1, x2,y1,z1, x2,y1,z2, x1,y1,z2, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
        }
    }
    
    /**
     * Corners are written in the order passed, and that order fixes the winding. Positions go
     * through the entry's pose matrix and the normal through its normal matrix; colour is opaque
     * white.
     */
    private void addQuad(class_4588 consumer, class_4587.class_4665 entry,
                         float x1, float y1, float z1, float x2, float y2, float z2,
                         float x3, float y3, float z3, float x4, float y4, float z4,
                         float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, int light, int overlay, float nx, float ny, float nz) {
        
        // Every corner gets the face's normal.
        consumer.method_22918(entry.method_23761(), x1,y1,z1).method_1336(255,255,255,255).method_22913(u1,v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2,y2,z2).method_1336(255,255,255,255).method_22913(u2,v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3,y3,z3).method_1336(255,255,255,255).method_22913(u3,v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4,y4,z4).method_1336(255,255,255,255).method_22913(u4,v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
    }
    
    private record ModelElement(float[] from, float[] to, float angle, String axis, float[] origin, List<ModelFace> faces) {}
    private record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}
}
