/*
 * Draws the scanner item from a block-model-style JSON file read from the mod's resources, then
 * adds a scan readout when the stack carries scan data. render calls loadModel the first time,
 * which fills the static element list and the per-mode display transforms. It then applies the
 * transform for the current display mode and draws each element through renderElement, renderFace
 * and addQuad. When the stack's NBT holds a nonempty ScanTarget and a positive ScanProgress, it
 * also calls renderScreenUI. The static state is shared by every instance, INSTANCE included, and
 * is loaded at most once.
 */
package net.ixvevan.terminal.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.systems.RenderSystem;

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
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3298;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_811;

import org.joml.Vector3f;

public class ScannerItemRenderer {

    public static final ScannerItemRenderer INSTANCE = new ScannerItemRenderer();
    private static final Gson GSON = new Gson();
    /**
     * This is the full resource path, folder and extension included, because loadModel opens it as
     * a raw resource and parses the JSON itself.
     */
    private static final class_2960 SCANNER_3D_MODEL =
        new class_2960("fnaf_terminal", "models/item/scanner_3d.json");

    /**
     * Null means no load has been tried yet. A failed or empty load leaves an empty list, so
     * render returns early on every later call and never retries.
     */
    private static List<ModelElement> cachedElements = null;
    /**
     * Only the seven display names that loadModel recognises get an entry here. A mode with no
     * entry falls back to a half-size scale in applyDisplayTransforms.
     */
    private static Map<class_811, DisplayTransform> displayTransforms = new HashMap<>();

    public void render(class_1799 stack, class_811 mode,
                       class_4587 matrices, class_4597 vertexConsumers,
                       int light, int overlay) {
        // The model is loaded lazily on the first render.
        if (cachedElements == null) loadModel(SCANNER_3D_MODEL);
        if (cachedElements == null || cachedElements.isEmpty()) return;

        // Everything below, including the display transform, stays inside this push and is undone
        // by the pop at the end. An early return above happens before the push, so no pop is
        // needed there.
        matrices.method_22903();
        
        // Apply Display Transforms from the Model JSON
        applyDisplayTransforms(mode, matrices);

        for (ModelElement elem : cachedElements) {
            renderElement(elem, matrices, vertexConsumers, light, overlay);
        }

        // --- DIEGETIC PROGRESS UI ---
        if (stack.method_7985()) {
            class_2487 nbt = stack.method_7969();
            String target = nbt.method_10558("ScanTarget");
            int progress = nbt.method_10550("ScanProgress");
            // Both NBT values must be set: a scan with a target but progress 0 draws no readout.
            if (!target.isEmpty() && progress > 0) {
                renderScreenUI(matrices, vertexConsumers, target, progress, light, overlay);
            }
        }

        matrices.method_22909();
    }

    /**
     * The JSON transform is applied around the item's centre, between a shift to (0.5, 0.5, 0.5)
     * and the matching shift back. For example, a scale of 0.5 moves the corner (1,1,1) to 0.5,
     * then to 0.25, then to 0.75.
     */
    private void applyDisplayTransforms(class_811 mode, class_4587 matrices) {
        // 1. Center the item in the slot
        matrices.method_22904(0.5, 0.5, 0.5);

        // 2. Apply the JSON Transform
        DisplayTransform transform = displayTransforms.get(mode);
        // Example: a JSON translation of [0, 4, -2] moves the item 0.25 up and 0.125 back along z
        // in block units.
        if (transform != null) {
            // As the model format applies them: translation first on the stack, so it is neither
            // rotated nor scaled, then the rotation, then the scale.
            // JSON translation units are 1/16 blocks
            matrices.method_46416(transform.translation[0] / 16f, transform.translation[1] / 16f, transform.translation[2] / 16f);
            
            // Rotation order X-Y-Z
            if (transform.rotation[0] != 0) matrices.method_22907(class_7833.field_40714.rotationDegrees(transform.rotation[0]));
            // Axes with a zero angle are skipped. The composed order stays X, then Y, then Z.
            if (transform.rotation[1] != 0) matrices.method_22907(class_7833.field_40716.rotationDegrees(transform.rotation[1]));
            if (transform.rotation[2] != 0) matrices.method_22907(class_7833.field_40718.rotationDegrees(transform.rotation[2]));
            
            // The scale comes last, so it shrinks the model's geometry but not the translation
            // already applied.
            matrices.method_22905(transform.scale[0], transform.scale[1], transform.scale[2]);
        } else {
            // Default if no JSON transform found
            matrices.method_22905(0.5f, 0.5f, 0.5f);
        }

        // 3. Shift back from center
        matrices.method_22904(-0.5, -0.5, -0.5);
    }

    /**
     * Keys are matched after trimming, so a key written as " textures " still matches "textures".
     * The first matching entry wins, and a null object gives null.
     */
    private JsonElement findElement(JsonObject obj, String key) {
        if (obj == null) return null;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) return entry.getValue();
        }
        return null;
    }

    /**
     * Each section is read only if present, and a bad texture or display entry aborts the whole
     * load into the outer catch. A bad element is skipped on its own. The results go into the
     * static fields that render and applyDisplayTransforms read.
     */
    private void loadModel(class_2960 modelId) {
        // Both fields are reset before any reading, so an early return or an exception leaves an
        // empty element list and no transforms.
        cachedElements = new ArrayList<>();
        displayTransforms.clear();
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(modelId);
        // A missing resource returns with the empty list, so nothing is drawn.
        if (resource.isEmpty()) return;

        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return;

            // 1. TEXTURES
            Map<String, class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // The particle texture is only used for particles, never for faces.
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();
                    // A path with no namespace gets the mod's one: "item/scanner_body" becomes
                    // fnaf_terminal:item/scanner_body.
                    class_2960 id = path.contains(":") ? new class_2960(path) : new class_2960("fnaf_terminal", path);
                    // Storing both "#key" and "key" lets a face's texture reference resolve
                    // whether or not it starts with "#".
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id); 
                }
            }

            // 2. DISPLAY TRANSFORMS
            JsonElement displayElem = findElement(root, "display");
            if (displayElem != null && displayElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : displayElem.getAsJsonObject().entrySet()) {
                    // The name is lowercased, so "GUI" and "gui" select the same mode.
                    String key = entry.getKey().trim().toLowerCase();
                    class_811 mode = switch(key) {
                        case "thirdperson_righthand" -> class_811.field_4320;
                        case "thirdperson_lefthand" -> class_811.field_4323;
                        case "firstperson_righthand" -> class_811.field_4322;
                        case "firstperson_lefthand" -> class_811.field_4321;
                        case "gui" -> class_811.field_4317;
                        case "fixed" -> class_811.field_4319;
                        case "ground" -> class_811.field_4318;
                        default -> null;
                    };
                    // Unrecognised names are dropped, and so are values that are not JSON objects.
                    if (mode != null && entry.getValue().isJsonObject()) {
                        JsonObject obj = entry.getValue().getAsJsonObject();
                        DisplayTransform dt = new DisplayTransform();
                        
                        JsonElement rot = findElement(obj, "rotation");
                        // An array with fewer than three numbers keeps the default from
                        // DisplayTransform rather than indexing past its end.
                        if (rot != null && rot.isJsonArray() && rot.getAsJsonArray().size() >= 3) dt.rotation = parseFloatArray(rot.getAsJsonArray());
                        
                        JsonElement trans = findElement(obj, "translation");
                        if (trans != null && trans.isJsonArray() && trans.getAsJsonArray().size() >= 3) dt.translation = parseFloatArray(trans.getAsJsonArray());
                        
                        JsonElement scaleElem = findElement(obj, "scale");
                        if (scaleElem != null && scaleElem.isJsonArray() && scaleElem.getAsJsonArray().size() >= 3) dt.scale = parseFloatArray(scaleElem.getAsJsonArray());
                        
                        displayTransforms.put(mode, dt);
                    }
                }
            }

            // 3. ELEMENTS
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            // With no elements section the list stays empty, and render draws nothing.
            if (elementsArray == null) return;

            for (JsonElement elem : elementsArray) {
                // Each element has its own try block. One that throws, for example one missing
                // "from" or "to", is skipped without affecting the rest.
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    JsonElement nameElem = findElement(obj, "name");
                    String name = nameElem != null ? nameElem.getAsString().trim() : "";
                    
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to = parseFloatArray(findElement(obj, "to").getAsJsonArray());
                    
                    // These defaults mean no rotation. The origin {8, 8, 8} is the centre of the
                    // 16-unit cube.
                    float angle = 0f; String axis = "y"; float[] origin = {8, 8, 8};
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
                            // A face key that names no direction is skipped.
                            try { dir = class_2350.valueOf(entry.getKey().toUpperCase().trim()); } catch (Exception e) { continue; }
                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // The default UV covers the whole 0–16 texture.
                            float[] uv = {0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) uv = parseFloatArray(uvElem.getAsJsonArray());
                            
                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                texId = textureMap.get(texRef);
                                // A "#name" reference that is only stored without the hash is
                                // retried by its bare name.
                                if (texId == null && texRef.startsWith("#")) texId = textureMap.get(texRef.substring(1));
                                // A reference that resolves to no texture entry is treated as a
                                // texture path in this mod's namespace, unless it is an undefined
                                // "#" variable. A face left with no texture is not added.
                                if (texId == null && !texRef.startsWith("#")) texId = new class_2960("fnaf_terminal", texRef);
                            }
                            if (texId != null) faceList.add(new ModelFace(dir, texId, uv));
                        }
                    }
                    // Elements are drawn in the order the JSON lists them.
                    cachedElements.add(new ModelElement(name, from, to, angle, axis, origin, faceList));
                } catch (Exception ignored) {}
            }
        } catch (Exception e) { TerminalMod.LOGGER.error("Failed to load scanner 3D model", e); }
    }

    /**
     * The result has the same length as the JSON array. A non-numeric entry throws, and the
     * caller's catch handles it.
     */
    private float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) res[i] = arr.get(i).getAsFloat();
        return res;
    }

    /**
     * The element's own rotation is pushed and popped here, so it never affects the next element.
     */
    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        matrices.method_22903();
        // To rotate about the element's origin, the stack moves to that point, rotates, and moves
        // back. An origin of {8, 8, 8} becomes (0.5, 0.5, 0.5).
        if (elem.angle != 0f && elem.axis != null) {
            Vector3f originVec = new Vector3f(elem.origin[0] / 16f, elem.origin[1] / 16f, elem.origin[2] / 16f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);
            switch (elem.axis) {
                case "x" -> matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angle));
                case "y" -> matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angle));
                case "z" -> matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angle));
            }
            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }

        // Model units are sixteenths of a block: from [2, 0, 4] becomes (0.125, 0, 0.25).
        float x1 = elem.from[0] / 16f; float y1 = elem.from[1] / 16f; float z1 = elem.from[2] / 16f;
        float x2 = elem.to[0] / 16f;   float y2 = elem.to[1] / 16f;   float z2 = elem.to[2] / 16f;

        // The atlas is looked up once per element and shared by all of its faces.
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);

        for (ModelFace face : elem.faces) {
            class_1058 sprite = atlas.method_4608(face.textureId);
            // Faces whose sprite resolves to the "missingno" path are not drawn, so an unknown
            // texture leaves a gap instead of the checkerboard.
            if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) continue;

            // The face's 0–16 UV values are converted into the sprite's own region of the atlas.
            float minU = sprite.method_4580(face.uv[0]);
            float minV = sprite.method_4570(face.uv[1]);
            float maxU = sprite.method_4580(face.uv[2]);
            float maxV = sprite.method_4570(face.uv[3]);

            boolean isGlowing = false;
            // Two faces are chosen by element name and direction: the field_11043 face of
            // Scanner_Head_Core and the field_11036 face of Screen_Panel_Angled. A renamed element
            // loses its glow.
            if (elem.name.equals("Scanner_Head_Core") && face.direction == class_2350.field_11043) isGlowing = true;
            if (elem.name.equals("Screen_Panel_Angled") && face.direction == class_2350.field_11036) isGlowing = true;

            // A glowing face uses the fixed light value 0xF000F0 instead of the incoming light.
            int faceLight = isGlowing ? 0xF000F0 : light;
            // The render layer is taken from the sprite's atlas, so each face goes to the buffer
            // for its texture.
            class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23576(sprite.method_45852()));
            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, faceLight, overlay);

            // PROCEDURAL GLOW: Add a layer of beam-like glow only to lens/screen
            if (isGlowing) {
                // The glow quad is drawn in a separate translucent buffer, with a cyan colour and
                // alpha 0.6, on top of the textured face.
                class_4588 glowConsumer = vertexConsumers.getBuffer(class_1921.method_23592(new class_2960("textures/entity/beacon_beam.png"), true));
                renderFaceGlow(glowConsumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, 0.0f, 1.0f, 1.0f, 0.6f);
            }
        }
        matrices.method_22909();
    }

    /**
     * The face's normal is taken from the direction's unit vector and is the same for all four
     * vertices.
     */
    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir, float x1, float y1, float z1, float x2, float y2, float z2, float minU, float maxU, float minV, float maxV, int light, int overlay) {
        class_4587.class_4665 entry = matrices.method_23760();
        float nx = dir.method_10163().method_10263(); float ny = dir.method_10163().method_10264(); float nz = dir.method_10163().method_10260();
        switch (dir) {
            // Corners are listed in a fixed winding per face, so each face points outward. The UV
            // order pairs the bottom-left vertex, as the face is seen from outside, with (minU,
            // maxV); on top, north is the texture's top edge.
            case field_11043 -> addQuad(consumer, entry, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            // This case and its neighbours put each face on one plane of the box: field_11043 on
            // z1, field_11035 on z2, field_11039 on x1, field_11034 on x2, field_11036 on y2 and
            // field_11033 on y1.
            case field_11035 -> addQuad(consumer, entry, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11039 -> addQuad(consumer, entry, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11034 -> addQuad(consumer, entry, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11036 -> addQuad(consumer, entry, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
            case field_11033 -> addQuad(consumer, entry, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, minU, maxV, maxU, maxV, maxU, minV, minU, minV, light, overlay, nx, ny, nz);
        }
    }

    /**
     * All four vertices are written in the given order, in opaque white, with the pose matrix for
     * positions and the normal matrix for the normal.
     */
    private void addQuad(class_4588 consumer, class_4587.class_4665 entry, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, int light, int overlay, float nx, float ny, float nz) {
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_1336(255, 255, 255, 255).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_1336(255, 255, 255, 255).method_22913(u2, v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_1336(255, 255, 255, 255).method_22913(u3, v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4, y4, z4).method_1336(255, 255, 255, 255).method_22913(u4, v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }

    /**
     * This uses the same plane for each direction as renderFace, with its corners moved outward
     * along the normal.
     */
    private void renderFaceGlow(class_4588 consumer, class_4587 matrices, class_2350 dir, float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b, float a) {
        class_4587.class_4665 entry = matrices.method_23760();
        float nx = dir.method_10163().method_10263(); float ny = dir.method_10163().method_10264(); float nz = dir.method_10163().method_10260();
        // The 0.002 offset lifts the glow just above the textured face, so the two do not fight
        // for depth.
        float offset = 0.002f;
        float ox = nx * offset; float oy = ny * offset; float oz = nz * offset;

        switch (dir) {
            case field_11043 -> addQuadGlow(consumer, entry, x1+ox, y1+oy, z1+oz, x1+ox, y2+oy, z1+oz, x2+ox, y2+oy, z1+oz, x2+ox, y1+oy, z1+oz, r, g, b, a, nx, ny, nz);
            case field_11035 -> addQuadGlow(consumer, entry, x1+ox, y1+oy, z2+oz, x2+ox, y1+oy, z2+oz, x2+ox, y2+oy, z2+oz, x1+ox, y2+oy, z2+oz, r, g, b, a, nx, ny, nz);
            case field_11039 -> addQuadGlow(consumer, entry, x1+ox, y1+oy, z1+oz, x1+ox, y1+oy, z2+oz, x1+ox, y2+oy, z2+oz, x1+ox, y2+oy, z1+oz, r, g, b, a, nx, ny, nz);
            case field_11034 -> addQuadGlow(consumer, entry, x2+ox, y1+oy, z2+oz, x2+ox, y1+oy, z1+oz, x2+ox, y2+oy, z1+oz, x2+ox, y2+oy, z2+oz, r, g, b, a, nx, ny, nz);
            case field_11036 -> addQuadGlow(consumer, entry, x1+ox, y2+oy, z1+oz, x1+ox, y2+oy, z2+oz, x2+ox, y2+oy, z2+oz, x2+ox, y2+oy, z1+oz, r, g, b, a, nx, ny, nz);
            case field_11033 -> addQuadGlow(consumer, entry, x1+ox, y1+oy, z1+oz, x2+ox, y1+oy, z1+oz, x2+ox, y1+oy, z2+oz, x1+ox, y1+oy, z2+oz, r, g, b, a, nx, ny, nz);
        }
    }

    /**
     * Every vertex samples UV (0, 0) and takes its colour from r, g, b and a. It uses full light
     * and the class_4608.field_21444 overlay regardless of the caller's values.
     */
    private void addQuadGlow(class_4588 consumer, class_4587.class_4665 entry, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float r, float g, float b, float a, float nx, float ny, float nz) {
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_22915(r, g, b, a).method_22913(0,0).method_22922(class_4608.field_21444).method_22916(0xF000F0).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_22915(r, g, b, a).method_22913(0,0).method_22922(class_4608.field_21444).method_22916(0xF000F0).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_22915(r, g, b, a).method_22913(0,0).method_22922(class_4608.field_21444).method_22916(0xF000F0).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4, y4, z4).method_22915(r, g, b, a).method_22913(0,0).method_22922(class_4608.field_21444).method_22916(0xF000F0).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }

    /**
     * This draws the target's model, a progress ring and a percentage label on the tilted screen.
     * The screen rotation is pushed first and popped last, and each part uses nested pushes of its
     * own.
     */
    private void renderScreenUI(class_4587 matrices, class_4597 vertexConsumers, String targetId, int progress, int light, int overlay) {
        class_310 client = class_310.method_1551();
        class_2960 id = new class_2960(targetId);
        
        // Align with the screen angle (39.3 degrees)
        matrices.method_22903();
        // The translation comes before the tilt, so the readout tilts about this point on the
        // screen.
        matrices.method_22904(0.5, 1.01875, 0.625); 
        matrices.method_22907(class_7833.field_40714.rotationDegrees(39.3f)); 
        matrices.method_46416(0, 0.01f, 0); // Tiny offset to avoid Z-fighting

        // Progress ratio, full at 60
        float progressRatio = Math.min(1.0f, progress / 60.0f);
        
        // 1. Render the target in 3D
        matrices.method_22903();
        // This push keeps the lift, spin and scale below away from the ring and the text, which
        // are drawn after the pop.
        matrices.method_22904(0, 0.0825f, 0); // Lift above the screen
        // Counter-rotate X so the target sits flat on the screen
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-39.3f));
        // Revolve the target around the vertical axis of the screen
        matrices.method_22907(class_7833.field_40716.rotationDegrees((System.currentTimeMillis() % 7200L) / 20.0f));
        
        // The spin above turns millis modulo 7200, divided by 20, into 0 to 359.95 degrees, one
        // full turn every 7.2 seconds. The target is then drawn at a quarter of its size.
        float modelScale = 0.25f;
        matrices.method_22905(modelScale, modelScale, modelScale);
        
        // CHECK IF TARGET IS BLOCK
        if (class_7923.field_41175.method_10250(id)) {
            // Block targets are checked before entity targets, so an id found in both registries
            // is drawn as a block.
            class_2248 block = class_7923.field_41175.method_10223(id);
            class_1799 blockStack = new class_1799(block);
            // A block whose stack is empty draws no model, only the ring and the text.
            if (!blockStack.method_7960()) {
                matrices.method_22903();
                matrices.method_46416(0, 0.15f, 0);
                // The target is drawn in the class_811.field_4319 mode at full light, so it shows
                // at the same brightness whatever the world light.
                client.method_1480().method_23178(blockStack, class_811.field_4319, 0xF000F0, overlay, matrices, vertexConsumers, client.field_1687, 0);
                matrices.method_22909();
            }
        } 
        // CHECK IF TARGET IS ENTITY (Animal, Mob, etc.)
        else if (class_7923.field_41177.method_10250(id)) {
            // Item stand-ins for entities that have one
            class_1799 entityItem = class_1799.field_8037;
            // The stack starts empty, so any entity other than these three ids draws no model.
            if (targetId.equals("minecraft:cod")) entityItem = new class_1799(class_1802.field_8429);
            else if (targetId.equals("minecraft:salmon")) entityItem = new class_1799(class_1802.field_8209);
            else if (targetId.equals("minecraft:tropical_fish")) entityItem = new class_1799(class_1802.field_8846);
            
            if (!entityItem.method_7960()) {
                matrices.method_22903();
                matrices.method_22905(0.5f, 0.5f, 0.5f);
                matrices.method_46416(0, 0.15f, 0);
                client.method_1480().method_23178(entityItem, class_811.field_4319, 0xF000F0, overlay, matrices, vertexConsumers, client.field_1687, 0);
                matrices.method_22909();
            }
        }
        // Popping here keeps the spin and the scale off the ring drawn next.
        matrices.method_22909();

        // 2. Render the Identification Progress Radial
        matrices.method_22903();
        matrices.method_46416(0, 0.08f, 0);
        
        class_4587.class_4665 entry = matrices.method_23760();
        float radius = 0.15f;
        int segments = 64;
        // Example: progress 30 gives a ratio of 0.5, 32 of 64 segments and "50%". Progress 90 is
        // capped at 1.0, which gives all 64 segments and "100%".
        int filledSegments = (int) (segments * progressRatio);
        
        // The background ring and the filled arc share this one buffer.
        class_4588 uiConsumer = vertexConsumers.getBuffer(class_1921.method_23594());
        
        // Pulsing cyan/green color
        float pulse = (float) Math.sin(System.currentTimeMillis() / 300.0) * 0.5f + 0.5f;
        // The pulse swings from 0 to 1 about every 1885 ms, so red runs from 0 to 0.2 and green
        // from 0.8 to 1.0.
        float r = 0.2f * pulse;
        float g = 0.8f + 0.2f * pulse;
        float b = 1.0f;

        // Background Ring (Subtle/Dark Cyan)
        for (int layer = -1; layer <= 1; layer++) {
            // The dark ring is drawn three times, at heights -0.001, 0 and 0.001.
            float yOff = layer * 0.001f;
            for (int i = 0; i < segments; i++) {
                // Segment i spans i/64 to (i+1)/64 of a full turn, starting at angle 0.
                float angle1 = (float) i / segments * 2 * (float) Math.PI;
                float angle2 = (float) (i + 1) / segments * 2 * (float) Math.PI;
                
                float x1 = radius * (float) Math.cos(angle1);
                float z1 = radius * (float) Math.sin(angle1);
                float x2 = radius * (float) Math.cos(angle2);
                float z2 = radius * (float) Math.sin(angle2);
                
                // Each segment writes two vertices, its start and end points on the circle, with
                // an upward normal.
                uiConsumer.method_22918(entry.method_23761(), x1, yOff, z1).method_22915(0.1f, 0.4f, 0.5f, 0.8f).method_22913(0,0).method_22922(class_4608.field_21444).method_22916(0xF000F0).method_23763(entry.method_23762(), 0,1,0).method_1344();
                uiConsumer.method_22918(entry.method_23761(), x2, yOff, z2).method_22915(0.1f, 0.4f, 0.5f, 0.8f).method_22913(0,0).method_22922(class_4608.field_21444).method_22916(0xF000F0).method_23763(entry.method_23762(), 0,1,0).method_1344();
            }
        }

        // Filled Progress (Hot Cyan / Emerald with Glow Layers)
        for (int glowLayer = 0; glowLayer < 3; glowLayer++) {
            // The three layers use radii 0.15, 0.154 and 0.158, alphas 1.0, 0.7 and 0.4, and
            // heights 0.002, 0.003 and 0.004, each above the background ring.
            float glowRadius = radius + (glowLayer * 0.004f);
            float alpha = 1.0f - (glowLayer * 0.3f);
            float yOff = 0.002f + (glowLayer * 0.001f);
            
            // The arc always grows from angle 0, and at ratio 0 no segment is drawn.
            for (int i = 0; i < filledSegments; i++) {
                float angle1 = (float) i / segments * 2 * (float) Math.PI;
                float angle2 = (float) (i + 1) / segments * 2 * (float) Math.PI;
                
                float x1 = glowRadius * (float) Math.cos(angle1);
                float z1 = glowRadius * (float) Math.sin(angle1);
                float x2 = glowRadius * (float) Math.cos(angle2);
                float z2 = glowRadius * (float) Math.sin(angle2);
                
                uiConsumer.method_22918(entry.method_23761(), x1, yOff, z1).method_22915(r, g, b, alpha).method_22913(0,0).method_22922(class_4608.field_21444).method_22916(0xF000F0).method_23763(entry.method_23762(), 0,1,0).method_1344();
                uiConsumer.method_22918(entry.method_23761(), x2, yOff, z2).method_22915(r, g, b, alpha).method_22913(0,0).method_22922(class_4608.field_21444).method_22916(0xF000F0).method_23763(entry.method_23762(), 0,1,0).method_1344();
            }
        }
        
        // 3. Render Percentage Text manually
        String percentText = ((int)(progressRatio * 100)) + "%";
        // The text transform is pushed and popped on its own, so it leaves the two outer pops
        // unchanged.
        matrices.method_22903();
        // Rotate matrix to align with screen plane
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-90));
        matrices.method_46416(0, 0, -0.005f); // Ultra tiny offset to sit clearly on top
        
        // Depth testing is switched off around the text call and switched back on right after it.
        RenderSystem.disableDepthTest();
        
        float textScale = 0.025f;
        matrices.method_22905(textScale, textScale, textScale);
        // The width is measured in unscaled font units, and half of it is subtracted so the label
        // is centred on the ring.
        int textWidth = client.field_1772.method_1727(percentText);
        float textX = -textWidth / 2.0f;
        float textY = -4.0f;

        // The label is drawn in cyan with a shadow, a transparent background and full light, in
        // the buffer source shared with the model.
        client.field_1772.method_27521(
            percentText,
            textX,
            textY,
            0x00FFFF, // Cyan for HUD feel
            true,
            matrices.method_23760().method_23761(),
            vertexConsumers,
            class_327.class_6415.field_33994,
            0,
            0xF000F0
        );
        
        RenderSystem.enableDepthTest();
        matrices.method_22909(); // Pop Text
        
        matrices.method_22909(); // Pop UI V-Offset
        matrices.method_22909(); // Pop Screen Rotation
    }

    /**
     * An entry with no valid arrays keeps these defaults, so it adds no transform beyond the
     * centring shifts.
     */
    private static class DisplayTransform {
        float[] rotation = {0, 0, 0};
        float[] translation = {0, 0, 0};
        float[] scale = {1, 1, 1};
    }

    /**
     * The positions and the origin are in sixteenths of a block, and the angle is in degrees about
     * the axis named by a lowercase letter.
     */
    private record ModelElement(String name, float[] from, float[] to, float angle, String axis, float[] origin, List<ModelFace> faces) {}
    /**
     * The UV holds four values in the 0–16 range: min U, min V, max U and max V.
     */
    private record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}
}
