/*
 * Draws a beacon item from a block-model JSON file read from the client resources, then lays
 * translucent coloured quads over named parts. The first render call parses the file into static
 * caches: a list of box elements with textured faces, and one display transform per view mode.
 * Later calls reuse the caches without reading the file again. render wraps its work in a
 * method_22903/method_22909 pair on matrices. Inside it applies the mode's display transform and
 * draws every element's faces from the sprite atlas. It then adds a steady cyan glow on
 * display-named elements and a pulsing red glow on status-light-named ones.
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
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Vector3f;

/**
 * Renders the beacon item using the 3D JSON model directly.
 * Handles custom 3D rendering for the beacon device with icon and display glow effects.
 */
public class BeaconItemRenderer {
    /**
     * Shared instance; the model caches are static, so every instance would read and fill the same
     * data anyway.
     */
    public static final BeaconItemRenderer INSTANCE = new BeaconItemRenderer();

    private static final Gson GSON = new Gson();

    // Beacon JSON model path
    private static final class_2960 BEACON_3D_MODEL = new class_2960("fnaf_terminal", "models/item/beacon_3d.json");
    /**
     * Texture used by the glow layer; glow quads span texture coordinates 0 to 1 across it and
     * take their colour only from the per-vertex RGBA.
     */
    private static final class_2960 WHITE_TEX = new class_2960("textures/misc/white.png");

    /**
     * null means the model has not been read yet; loadModel puts a list here before reading, so
     * after one attempt it stays non-null even if the file was absent or failed to parse, and
     * render does not try again.
     */
    private static List<ModelElement> cachedElements = null;
    /**
     * Filled only by loadModel, one entry per recognised display key; a mode without an entry
     * falls back to the plain 0.6 scale in applyDisplayTransforms.
     */
    private static final Map<class_811, DisplayTransform> displayTransforms = new HashMap<>();

    // ===== Rendering =====

    /**
     * Renders the 3D beacon model directly. Handles transforms and glow effects.
     */
    public void render(class_1799 stack, class_811 mode, class_4587 matrices,
                       class_4597 vcp, int light, int overlay) {
        // Lazy load on first use; an empty result (no file, bad JSON, or no element with a usable
        // face) makes every later call return at the next check without drawing.
        if (cachedElements == null) {
            loadModel(BEACON_3D_MODEL);
        }
        if (cachedElements == null || cachedElements.isEmpty()) return;

        matrices.method_22903();

        // For mode class_811.field_4315 no display transform is applied, so the elements draw in
        // plain block units under whatever transform the caller set up.
        if (mode != class_811.field_4315) {
            applyDisplayTransforms(mode, matrices);
        }

        // The glow pass runs after the textured pass under the same transform, so each glow quad
        // lines up with the face it covers.
        renderModel(matrices, vcp, light, overlay);
        renderGlowEffects(matrices, vcp, light, overlay);

        matrices.method_22909();
    }

    /**
     * Renders all elements of the model.
     */
    public void renderModel(class_4587 matrices, class_4597 vcp, int light, int overlay) {
        // Unlike render, this applies no display transform, so callers get the elements in model
        // space divided by 16; an empty cache draws nothing.
        if (cachedElements == null) loadModel(BEACON_3D_MODEL);
        if (cachedElements == null) return;

        for (ModelElement elem : cachedElements) {
            renderElement(elem, matrices, vcp, light, overlay);
        }
    }

    /**
     * Renders glow effects for display and status light elements.
     */
    public void renderGlowEffects(class_4587 matrices, class_4597 vcp, int light, int overlay) {
        // Does not load the model itself, so it draws nothing until render or renderModel has run
        // once.
        if (cachedElements == null) return;

        // Seconds with a millisecond fraction that restart at 0 every 100 seconds; e.g. a clock
        // ending in 12345 ms gives 12.345.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;

        for (ModelElement elem : cachedElements) {
            // Unnamed elements never glow; the two name tests run independently, so a name
            // matching both patterns gets both glows.
            if (elem.name == null || elem.name.isEmpty()) continue;

            // Icon screen glows cyan
            if (isDisplayGlowElement(elem.name)) {
                // Constant cyan at 60% alpha.
                renderElementGlow(elem, matrices, vcp, 0.0f, 0.85f, 1.0f, 0.60f);
            }

            // Status light glows red with pulsing effect
            if (isStatusLightElement(elem.name)) {
                // 0.3 + 0.7·|sin(4t)| swings between 0.3 and 1.0, peaking every π/4 ≈ 0.785 s; at
                // t = 0 it is 0.3 (alpha 0.24), at t ≈ 0.393 it is 1.0 (alpha 0.8).
                float blink = (float)(0.3 + 0.7 * Math.abs(Math.sin(time * 4.0)));
                renderElementGlow(elem, matrices, vcp, 1.0f, 0.1f, 0.05f, blink * 0.8f);
            }
        }
    }

    /**
     * Case-insensitive substring test on the element name against two patterns, one of them in
     * Cyrillic; e.g. "Display_Screen_Left" matches after lower-casing.
     */
    private boolean isDisplayGlowElement(String name) {
        String lower = name.toLowerCase();
        return lower.contains("дисплей") || lower.contains("display_screen");
    }

    /**
     * Case-insensitive substring test; any name containing "status_light", such as
     * "Front_Status_Light", matches.
     */
    private boolean isStatusLightElement(String name) {
        String lower = name.toLowerCase();
        return lower.contains("beacon_status_light") || lower.contains("status_light");
    }

    /**
     * Draws the element's box faces again as flat-coloured quads, using the same element rotation
     * as renderElement, so the glow sits exactly over the textured box.
     */
    private void renderElementGlow(ModelElement elem, class_4587 matrices, class_4597 vcp,
                                   float r, float g, float b, float alpha) {
        matrices.method_22903();
        applyElementTransform(elem, matrices);
        float x1 = elem.from[0] / 16.0f, y1 = elem.from[1] / 16.0f, z1 = elem.from[2] / 16.0f;
        float x2 = elem.to[0] / 16.0f, y2 = elem.to[1] / 16.0f, z2 = elem.to[2] / 16.0f;
        // One buffer per element, from the layer method_23592 builds for WHITE_TEX, shared by all
        // of its faces.
        class_4588 glowConsumer = vcp.getBuffer(class_1921.method_23592(WHITE_TEX, true));
        for (ModelFace face : elem.faces) {
            // Tests only the resolved id's path; loadModel has already dropped face references
            // that contain "missing".
            if (face.textureId.method_12832().contains("missing")) continue;
            renderGlowFace(glowConsumer, matrices, face.direction, x1,y1,z1,x2,y2,z2,r,g,b,alpha);
        }
        matrices.method_22909();
    }

    /**
     * Rotates the element about its pivot: move to the pivot, rotate, move back. With the default
     * origin {8,8,8} the pivot is (0.5,0.5,0.5), the centre of a 16-unit block. With all three
     * angles zero the matrix is left untouched.
     */
    private void applyElementTransform(ModelElement elem, class_4587 matrices) {
        if (elem.angleX != 0 || elem.angleY != 0 || elem.angleZ != 0) {
            Vector3f originVec = new Vector3f(elem.origin[0]/16f, elem.origin[1]/16f, elem.origin[2]/16f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);
            // Rotations run Z, then Y, then X on the stack.
            if (elem.angleZ != 0) matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angleZ));
            if (elem.angleY != 0) matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angleY));
            if (elem.angleX != 0) matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angleX));
            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }
    }

    /**
     * Picks the four corners of the box face that dir selects (the faces at z1, z2, x2, x1, y2 and
     * y1 in case order) and shifts them 0.003 block along dir's unit vector, so the glow lies just
     * outside the textured face instead of in its plane; e.g. a vector (0,0,-1) moves every corner
     * from z to z − 0.003.
     */
    private void renderGlowFace(class_4588 consumer, class_4587 matrices, class_2350 dir,
                                float x1, float y1, float z1, float x2, float y2, float z2,
                                float r, float g, float b, float alpha) {
        class_4587.class_4665 entry = matrices.method_23760();
        float nx = dir.method_10163().method_10263(), ny = dir.method_10163().method_10264(), nz = dir.method_10163().method_10260();
        float off = 0.003f;
        float ox = nx * off, oy = ny * off, oz = nz * off;
        switch (dir) {
            case field_11043 -> addGlowQuad(consumer, entry, x1+ox,y1+oy,z1+oz, x1+ox,y2+oy,z1+oz, x2+ox,y2+oy,z1+oz, x2+ox,y1+oy,z1+oz, r,g,b,alpha, nx,ny,nz);
            case field_11035 -> addGlowQuad(consumer, entry, x1+ox,y1+oy,z2+oz, x2+ox,y1+oy,z2+oz, x2+ox,y2+oy,z2+oz, x1+ox,y2+oy,z2+oz, r,g,b,alpha, nx,ny,nz);
            case field_11034 -> addGlowQuad(consumer, entry, x2+ox,y1+oy,z2+oz, x2+ox,y1+oy,z1+oz, x2+ox,y2+oy,z1+oz, x2+ox,y2+oy,z2+oz, r,g,b,alpha, nx,ny,nz);
            case field_11039 -> addGlowQuad(consumer, entry, x1+ox,y1+oy,z1+oz, x1+ox,y1+oy,z2+oz, x1+ox,y2+oy,z2+oz, x1+ox,y2+oy,z1+oz, r,g,b,alpha, nx,ny,nz);
            case field_11036 -> addGlowQuad(consumer, entry, x1+ox,y2+oy,z1+oz, x1+ox,y2+oy,z2+oz, x2+ox,y2+oy,z2+oz, x2+ox,y2+oy,z1+oz, r,g,b,alpha, nx,ny,nz);
            case field_11033 -> addGlowQuad(consumer, entry, x1+ox,y1+oy,z1+oz, x2+ox,y1+oy,z1+oz, x2+ox,y1+oy,z2+oz, x1+ox,y1+oy,z2+oz, r,g,b,alpha, nx,ny,nz);
        }
    }

    /**
     * Emits four vertices in order. Each carries the given colour and corner texture coordinates
     * (0,0), (0,1), (1,1), (1,0). Each also gets the constant overlay class_4608.field_21444 and
     * the fixed light value 15728880 in place of the caller's light. The face normal is passed
     * with entry.method_23762().
     */
    private void addGlowQuad(class_4588 consumer, class_4587.class_4665 entry,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4,
                             float r, float g, float b, float a, float nx, float ny, float nz) {
        consumer.method_22918(entry.method_23761(), x1, y1, z1).method_22915(r, g, b, a)
                .method_22913(0.0f, 0.0f).method_22922(class_4608.field_21444)
                .method_22916(15728880)
                .method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2, y2, z2).method_22915(r, g, b, a)
                .method_22913(0.0f, 1.0f).method_22922(class_4608.field_21444)
                .method_22916(15728880)
                .method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3, y3, z3).method_22915(r, g, b, a)
                .method_22913(1.0f, 1.0f).method_22922(class_4608.field_21444)
                .method_22916(15728880)
                .method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4, y4, z4).method_22915(r, g, b, a)
                .method_22913(1.0f, 0.0f).method_22922(class_4608.field_21444)
                .method_22916(15728880)
                .method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }

    // ===== Display transforms =====

    private void applyDisplayTransforms(class_811 mode, class_4587 matrices) {
        // Moves to the block centre so display rotation and scale pivot on (0.5,0.5,0.5), then
        // moves back at the end; e.g. the fallback 0.6 scale maps corner (0,0,0) to 0.5 +
        // 0.6·(−0.5) = 0.2 and keeps the centre fixed.
        matrices.method_22904(0.5, 0.5, 0.5);
        DisplayTransform dt = displayTransforms.get(mode);
        // Each array read here must hold at least three numbers: loadModel keeps whatever length
        // the JSON gave, and a shorter one throws an ArrayIndexOutOfBoundsException at render
        // time. Arrays left at their defaults act as the identity.
        if (dt != null) {
            // As the game applies a display entry: translation, rotation, then scale. Translation
            // in the model is in sixteenths of a block, as are the element coordinates.
            matrices.method_46416(dt.translation[0]/16.0f, dt.translation[1]/16.0f, dt.translation[2]/16.0f);
            // Rotations are applied X, then Y, then Z on the stack, so the vertices are turned
            // about Z first, then Y, then X.
            if (dt.rotation[0] != 0) matrices.method_22907(class_7833.field_40714.rotationDegrees(dt.rotation[0]));
            if (dt.rotation[1] != 0) matrices.method_22907(class_7833.field_40716.rotationDegrees(dt.rotation[1]));
            if (dt.rotation[2] != 0) matrices.method_22907(class_7833.field_40718.rotationDegrees(dt.rotation[2]));
            matrices.method_22905(dt.scale[0], dt.scale[1], dt.scale[2]);
        } else {
            // No display entry for this mode: only a uniform 0.6 scale about the centre, with no
            // rotation or translation.
            matrices.method_22905(0.6f, 0.6f, 0.6f);
        }
        matrices.method_22904(-0.5, -0.5, -0.5);
    }

    // ===== Model loading =====

    private void loadModel(class_2960 modelId) {
        // Resets both caches first, so the element list is never null afterwards; whatever was
        // parsed before an exception stays in place.
        cachedElements = new ArrayList<>();
        displayTransforms.clear();

        // An absent file returns here with both caches empty.
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(modelId);
        if (resource.isEmpty()) return;

        // The reader is closed by try-with-resources; an exception while reading the JSON or
        // parsing textures or display entries reaches the outer catch and leaves the element list
        // empty.
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) return;

            // Texture variable names map to ids. A path with neither ':' nor '/' gets an item/
            // prefix, and one without ':' gets the fnaf_terminal namespace: "screen" becomes
            // fnaf_terminal:item/screen, "block/glass" becomes fnaf_terminal:block/glass,
            // "minecraft:block/glass" is kept. Each id is stored under "#key" and "key" so
            // references resolve with or without the hash.
            Map<String, class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (var entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // Skipped, so a face referring to #particle goes through the fallback below
                    // and becomes fnaf_terminal:item/particle.
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();
                    if (!path.contains(":") && !path.contains("/")) path = "item/" + path;
                    class_2960 id = path.contains(":") ? new class_2960(path) : new class_2960("fnaf_terminal", path);
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id);
                }
            }

            JsonElement displayElem = findElement(root, "display");
            if (displayElem != null && displayElem.isJsonObject()) {
                for (var entry : displayElem.getAsJsonObject().entrySet()) {
                    // Keys are trimmed and lower-cased, so "GUI" and " gui" reach the same mode;
                    // unknown keys and non-object values are skipped, and a repeated key replaces
                    // the earlier transform.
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
                    // Fields absent from the JSON keep the identity defaults of DisplayTransform.
                    DisplayTransform dt = new DisplayTransform();
                    JsonElement rot = findElement(obj, "rotation");
                    if (rot != null && rot.isJsonArray()) dt.rotation = parseFloatArray(rot.getAsJsonArray());
                    JsonElement trans = findElement(obj, "translation");
                    if (trans != null && trans.isJsonArray()) dt.translation = parseFloatArray(trans.getAsJsonArray());
                    JsonElement sc = findElement(obj, "scale");
                    if (sc != null && sc.isJsonArray()) dt.scale = parseFloatArray(sc.getAsJsonArray());
                    displayTransforms.put(mode, dt);
                }
            }

            // Elements are read last; with no elements array the load ends here with display
            // transforms kept but nothing to draw.
            JsonElement elementsElem = findElement(root, "elements");
            JsonArray elementsArray = elementsElem != null && elementsElem.isJsonArray() ? elementsElem.getAsJsonArray() : null;
            if (elementsArray == null) return;

            for (JsonElement elem : elementsArray) {
                // Each element has its own try, so a malformed one (wrong JSON type, non-numeric
                // value) is dropped silently and the rest still load.
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    JsonElement nameElem = findElement(obj, "name");
                    String name = nameElem != null ? nameElem.getAsString().trim() : "";
                    JsonElement fromElem = findElement(obj, "from");
                    JsonElement toElem = findElement(obj, "to");
                    // from and to are required; a missing one drops the element.
                    if (fromElem == null || toElem == null) continue;
                    float[] from = parseFloatArray(fromElem.getAsJsonArray());
                    float[] to = parseFloatArray(toElem.getAsJsonArray());

                    float angleX = 0, angleY = 0, angleZ = 0;
                    float[] origin = {8, 8, 8};
                    // Two rotation forms are accepted: {angle, axis}, which sets one angle, and
                    // {x, y, z}, which can set all three. An axis other than x, y or z leaves
                    // every angle 0. The origin is read only inside a rotation object.
                    JsonElement rotElem = findElement(obj, "rotation");
                    if (rotElem != null && rotElem.isJsonObject()) {
                        JsonObject rot = rotElem.getAsJsonObject();
                        JsonElement angleElem = findElement(rot, "angle");
                        JsonElement axisElem = findElement(rot, "axis");
                        JsonElement originElem = findElement(rot, "origin");
                        if (angleElem != null && axisElem != null) {
                            float angle = angleElem.getAsFloat();
                            String axis = axisElem.getAsString().trim();
                            if (axis.equals("x")) angleX = angle;
                            else if (axis.equals("y")) angleY = angle;
                            else if (axis.equals("z")) angleZ = angle;
                        } else {
                            JsonElement xE = findElement(rot, "x"), yE = findElement(rot, "y"), zE = findElement(rot, "z");
                            if (xE != null) angleX = xE.getAsFloat();
                            if (yE != null) angleY = yE.getAsFloat();
                            if (zE != null) angleZ = zE.getAsFloat();
                        }
                        if (originElem != null && originElem.isJsonArray()) origin = parseFloatArray(originElem.getAsJsonArray());
                    }

                    List<ModelFace> faceList = new ArrayList<>();
                    JsonElement facesElem = findElement(obj, "faces");
                    JsonObject faces = facesElem != null && facesElem.isJsonObject() ? facesElem.getAsJsonObject() : null;
                    if (faces != null) {
                        for (var entry : faces.entrySet()) {
                            class_2350 dir;
                            // Face keys go through class_2350.valueOf after upper-casing and
                            // trimming; a key that names no constant skips that face instead of
                            // failing the element.
                            try { dir = class_2350.valueOf(entry.getKey().toUpperCase().trim()); }
                            catch (Exception e) { continue; }
                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem == null) continue;
                            String texRef = texRefElem.getAsString().trim();
                            // References containing "missing" are dropped here, so those faces are
                            // neither drawn nor glowed.
                            if (texRef.contains("missing")) continue;
                            // Resolution order: the exact reference, then the name without '#',
                            // then an id built with the same item/ and namespace rules as the
                            // texture map.
                            class_2960 texId = textureMap.get(texRef);
                            if (texId == null && texRef.startsWith("#")) texId = textureMap.get(texRef.substring(1));
                            if (texId == null) {
                                String p = texRef.startsWith("#") ? texRef.substring(1) : texRef;
                                if (!p.contains(":") && !p.contains("/")) p = "item/" + p;
                                texId = p.contains(":") ? new class_2960(p) : new class_2960("fnaf_terminal", p);
                            }
                            // The default covers the full 0 to 16 range; a given uv must hold four
                            // numbers, since renderElement indexes up to uv[3].
                            float[] uv = {0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) uv = parseFloatArray(uvElem.getAsJsonArray());
                            faceList.add(new ModelFace(dir, texId, uv));
                        }
                    }
                    // Elements left with no usable face are not stored, so they get neither
                    // texture nor glow.
                    if (!faceList.isEmpty()) {
                        cachedElements.add(new ModelElement(name, from, to, angleX, angleY, angleZ, origin, faceList));
                    }
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            // Logged once; rendering then carries on with whatever the caches hold.
            TerminalMod.LOGGER.error("Failed to load beacon 3D model", e);
        }
    }

    /**
     * Draws each face of one element with its sprite from the atlas under class_1059.field_5275,
     * after the element's rotation; corners go from sixteenths to block units, e.g. from {4,0,4}
     * to {12,8,12} gives the box 0.25–0.75 by 0–0.5 by 0.25–0.75.
     */
    private void renderElement(ModelElement elem, class_4587 matrices, class_4597 vcp, int light, int overlay) {
        matrices.method_22903();
        applyElementTransform(elem, matrices);
        float x1 = elem.from[0] / 16.0f, y1 = elem.from[1] / 16.0f, z1 = elem.from[2] / 16.0f;
        float x2 = elem.to[0] / 16.0f, y2 = elem.to[1] / 16.0f, z2 = elem.to[2] / 16.0f;
        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);
        for (ModelFace face : elem.faces) {
            class_1058 sprite = atlas.method_4608(face.textureId);
            // Faces whose sprite is absent or has the id path "missingno" are skipped instead of
            // being drawn with that sprite.
            if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) continue;
            // The model's uv numbers on the 0 to 16 scale go to the sprite's method_4580 and
            // method_4570 to get coordinates inside the atlas; the default {0,0,16,16} spans the
            // whole sprite.
            float minU = sprite.method_4580(face.uv[0]), minV = sprite.method_4570(face.uv[1]);
            float maxU = sprite.method_4580(face.uv[2]), maxV = sprite.method_4570(face.uv[3]);
            // The buffer is fetched per face from a layer built on the sprite's atlas id, so faces
            // on different atlases each get the right one.
            class_4588 consumer = vcp.getBuffer(class_1921.method_23576(sprite.method_45852()));
            renderFace(consumer, matrices, face.direction, x1,y1,z1,x2,y2,z2, minU,maxU,minV,maxV, light, overlay);
        }
        matrices.method_22909();
    }

    /**
     * Same corner choice as renderGlowFace but with no outward offset and with the caller's light
     * and overlay. In every case the vertices get (minU,maxV), (maxU,maxV), (maxU,minV),
     * (minU,minV) in order, so on the four side faces the minV edge lands on the y2 side.
     */
    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir,
                            float x1, float y1, float z1, float x2, float y2, float z2,
                            float minU, float maxU, float minV, float maxV, int light, int overlay) {
        class_4587.class_4665 entry = matrices.method_23760();
        float nx = dir.method_10163().method_10263(), ny = dir.method_10163().method_10264(), nz = dir.method_10163().method_10260();
        switch (dir) {
            case field_11043 -> addQuad(consumer, entry, x2,y1,z1, x1,y1,z1, x1,y2,z1, x2,y2,z1, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
            case field_11035 -> addQuad(consumer, entry, x1,y1,z2, x2,y1,z2, x2,y2,z2, x1,y2,z2, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
            case field_11034 -> addQuad(consumer, entry, x2,y1,z2, x2,y1,z1, x2,y2,z1, x2,y2,z2, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
            case field_11039 -> addQuad(consumer, entry, x1,y1,z1, x1,y1,z2, x1,y2,z2, x1,y2,z1, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
            case field_11036 -> addQuad(consumer, entry, x1,y2,z2, x2,y2,z2, x2,y2,z1, x1,y2,z1, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
            case field_11033 -> addQuad(consumer, entry, x1,y1,z1, x2,y1,z1, x2,y1,z2, x1,y1,z2, minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
        }
    }

    /**
     * Emits four vertices in the given order, each opaque white (255 on every channel) so the
     * sprite's own colours are unchanged, with its texture coordinates, the caller's overlay and
     * light, and the face normal.
     */
    private void addQuad(class_4588 consumer, class_4587.class_4665 entry,
                         float x1, float y1, float z1, float x2, float y2, float z2,
                         float x3, float y3, float z3, float x4, float y4, float z4,
                         float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
                         int light, int overlay, float nx, float ny, float nz) {
        consumer.method_22918(entry.method_23761(), x1,y1,z1).method_1336(255,255,255,255).method_22913(u1,v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2,y2,z2).method_1336(255,255,255,255).method_22913(u2,v2).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3,y3,z3).method_1336(255,255,255,255).method_22913(u3,v3).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4,y4,z4).method_1336(255,255,255,255).method_22913(u4,v4).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
    }

    // ===== Utilities =====

    private static JsonElement findElement(JsonObject obj, String key) {
        // Matches keys after trimming, so " elements" in the file still matches "elements"; the
        // first match in the object's iteration order wins, and a null object gives null.
        if (obj == null) return null;
        for (var entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) return entry.getValue();
        }
        return null;
    }

    /**
     * Keeps the JSON array's length with no check for three or four entries; an entry that is not
     * a number throws, which drops the current element or, outside the per-element try, ends the
     * whole load.
     */
    private static float[] parseFloatArray(JsonArray arr) {
        float[] r = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) r[i] = arr.get(i).getAsFloat();
        return r;
    }

    /**
     * from, to and origin stay in sixteenths of a block until the render methods divide by 16;
     * stored elements always have at least one face.
     */
    private record ModelElement(String name, float[] from, float[] to, float angleX, float angleY, float angleZ, float[] origin, List<ModelFace> faces) {}
    /**
     * uv stays on the model's 0 to 16 scale; textureId is looked up in the atlas at draw time, not
     * at load.
     */
    private record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}
    /**
     * Defaults are the identity: no rotation, no translation, unit scale.
     */
    private static class DisplayTransform {
        float[] rotation = {0, 0, 0};
        float[] translation = {0, 0, 0};
        float[] scale = {1, 1, 1};
    }
}
