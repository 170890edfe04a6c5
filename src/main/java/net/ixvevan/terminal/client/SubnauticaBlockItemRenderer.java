/*
 * Draws block items from the fnaf_terminal namespace by reading their block model JSON directly
 * and emitting each element as a textured box. render turns the block's registry id into a model
 * resource path and has loadModel parse it into two static caches, one for element lists and one
 * for per-mode display transforms. It then wraps drawing in a matrix push/pop. Inside that pair,
 * applyDisplayTransforms places the model for the current display mode, and renderElement,
 * renderFace and addQuad write four vertices per face. Every path through loadModel that finishes
 * caches an entry, even for an absent or broken model, so that model is not parsed again.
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
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_811;

import org.joml.Vector3f;

/**
 * Собственный рендерер для блоков из пространства имён fnaf_terminal.
 * Парсит JSON-модели вручную и рендерит элементы как текстурированные кубоиды.
 */
public class SubnauticaBlockItemRenderer {

    /**
     * Single shared instance. The caches are static, so any other instance would share them as
     * well.
     */
    public static final SubnauticaBlockItemRenderer INSTANCE = new SubnauticaBlockItemRenderer();

    /**
     * One Gson instance serves every parse. It only turns the resource stream into a JsonObject
     * tree, and all later reading goes through findElement.
     */
    private static final Gson GSON = new Gson();

    // Кэш загруженных моделей: modelId -> список элементов
    private static final Map<class_2960, List<ModelElement>> modelCache = new HashMap<>();
    // Кэш дисплей-трансформов: modelId -> трансформы
    private static final Map<class_2960, DisplayTransforms> displayCache = new HashMap<>();

    /**
     * Рендерит блок fnaf_terminal как предмет в инвентаре/мире.
     * Путь к модели строится из ID блока: models/block/&lt;путь&gt;.json
     */
    public void render(class_1799 stack, class_811 mode,
                       class_4587 matrices, class_4597 vertexConsumers,
                       int light, int overlay) {
        // Only stacks whose item is a class_1747 reach the model lookup; any other item returns
        // without drawing.
        if (!(stack.method_7909() instanceof class_1747 blockItem)) return;

        // Определяем имя файла модели по ID блока
        class_2960 blockId = class_7923.field_41175.method_10221(blockItem.method_7711());
        // Blocks outside the fnaf_terminal namespace return here, so this renderer never draws
        // another namespace's block.
        if (blockId == null || !blockId.method_12836().equals("fnaf_terminal")) return;

        // Ищем модель напрямую по ID блока
        class_2960 modelId = new class_2960("fnaf_terminal", "models/block/" + blockId.method_12832() + ".json");

        // Проверяем кэш
        if (!modelCache.containsKey(modelId)) {
            // The test is containsKey rather than get because loadModel may store null. Once the
            // key is present the model is not reloaded on every frame, and the null is handled
            // just below.
            loadModel(modelId);
        }

        List<ModelElement> elements = modelCache.get(modelId);
        // Both cases end here without touching the matrix stack. Null comes from an absent
        // resource, an empty JSON or a lack of elements. An empty list comes from every element
        // failing or from the whole parse failing.
        if (elements == null || elements.isEmpty()) return;

        // Matched by the pop after the loop, so the centring and display transforms stay local to
        // this call and never reach the caller's stack.
        matrices.method_22903();

        // Применяем дисплей-трансформы для данного режима рендеринга
        applyDisplayTransforms(mode, matrices, modelId);

        // Elements are drawn in file order. Each one pushes its own matrix entry for its rotation,
        // so one element's rotation never carries into the next.
        for (ModelElement elem : elements) {
            renderElement(elem, matrices, vertexConsumers, light, overlay);
        }

        matrices.method_22909();
    }

    /**
     * Применяет трансформации из секции "display" JSON-модели.
     * Каждый режим (gui, ground, thirdperson_righthand, firstperson_righthand и т.д.)
     * имеет свои rotation, translation, scale.
     */
    private void applyDisplayTransforms(class_811 mode, class_4587 matrices, class_2960 modelId) {
        // Центрируем модель (координаты 0-16 → центрируем вокруг блока)
        matrices.method_22904(0.5, 0.5, 0.5);

        // An entry exists here whenever elements were cached non-empty. Transforms are pivoted
        // about the block centre: with scale 0.5, a vertex at x 0 goes to -0.5, then -0.25, then
        // back to 0.25, so the unit block shrinks to 0.25-0.75.
        DisplayTransforms dt = displayCache.get(modelId);
        // Order is translation, then rotation X, Y, Z, then scale, as the model format applies
        // them. The translation is not scaled: scale 0.5 with translation 16 still moves 1 block.
        if (dt != null && dt.transforms.containsKey(mode)) {
            // A mode key the display section lacks falls to the defaults below instead.
            // Translation example: [0, 8, 0] lifts the model by half a block.
            DisplayTransform transform = dt.transforms.get(mode);

            // Translation (в пикселях, 1 пиксель = 1/16 блока)
            matrices.method_46416(
                transform.translation[0] / 16.0f,
                transform.translation[1] / 16.0f,
                transform.translation[2] / 16.0f
            );

            // Rotation (порядок: X, Y, Z)
            if (transform.rotation[0] != 0) matrices.method_22907(class_7833.field_40714.rotationDegrees(transform.rotation[0]));
            // A zero angle skips the call; the result would be the same either way.
            if (transform.rotation[1] != 0) matrices.method_22907(class_7833.field_40716.rotationDegrees(transform.rotation[1]));
            if (transform.rotation[2] != 0) matrices.method_22907(class_7833.field_40718.rotationDegrees(transform.rotation[2]));

            // Scale
            matrices.method_22905(transform.scale[0], transform.scale[1], transform.scale[2]);
        } else {
            // Fallback: стандартные трансформы для common режимов
            switch (mode) {
                // This is the mode loadModel maps from "gui". The model is tilted 30 degrees about
                // X, turned -135 degrees about Y, and then shrunk to 0.6.
                case field_4317:
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(30f));
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(-135f));
                    matrices.method_22905(0.6f, 0.6f, 0.6f);
                    break;
                // For the "ground" mode, the quarter-block lift comes before the 0.4 scale, so the
                // lift itself is not shrunk.
                case field_4318:
                    matrices.method_22904(0, 0.25, 0);
                    matrices.method_22905(0.4f, 0.4f, 0.4f);
                    break;
                // Both third-person modes share this setup. The rotation comes before the shift
                // here, so the (0, -0.3, 0.2) offset runs along axes already tilted 10 degrees
                // about X, unlike a JSON translation, which precedes every rotation.
                case field_4323:
                case field_4320:
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(10f));
                    matrices.method_22904(0, -0.3, 0.2);
                    matrices.method_22905(0.5f, 0.5f, 0.5f);
                    break;
                // Both first-person modes share this setup. The 10 and -5 degree turns come first,
                // so the (-0.2, 0.2, 0.2) shift also moves along the rotated axes.
                case field_4321:
                case field_4322:
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(10f));
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(-5f));
                    matrices.method_22904(-0.2, 0.2, 0.2);
                    matrices.method_22905(0.55f, 0.55f, 0.55f);
                    break;
                // For the "fixed" mode, a half turn about Y swaps the model's front and back
                // before it is drawn at half size.
                case field_4319:
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(180f));
                    matrices.method_22905(0.5f, 0.5f, 0.5f);
                    break;
                // Every mode without a case and without a JSON entry is drawn at half size about
                // the block centre, with no rotation.
                default:
                    // none / head и прочие режимы
                    matrices.method_22905(0.5f, 0.5f, 0.5f);
                    break;
            }
        }

        // Центрируем обратно
        matrices.method_22904(-0.5, -0.5, -0.5);
    }

    // === Вспомогательный метод для поиска ключа в JSON (ключи сравниваются без пробелов по краям) ===
    private JsonElement findElement(JsonObject obj, String key) {
        // The scan is linear because a plain get would miss keys written with stray spaces, such
        // as " rotation ". When two keys trim to the same text, the first in the object's
        // iteration order wins.
        if (obj == null) return null;
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry.getKey().trim().equals(key)) return entry.getValue();
        }
        // Callers check for null where a key is optional. An unchecked null throws, which in the
        // elements loop drops only that element.
        return null;
    }

    // === Парсинг JSON-модели ===

    private void loadModel(class_2960 modelId) {
        // Filled in place. If parsing throws partway, whatever was added so far is still cached at
        // the end of the method.
        List<ModelElement> elements = new ArrayList<>();
        DisplayTransforms dt = new DisplayTransforms();

        // Looks the model up in the client's resource manager, which returns an Optional.
        var resourceOpt = class_310.method_1551().method_1478().method_14486(modelId);
        if (resourceOpt.isEmpty()) {
            // Caching null stops render from looking up the absent resource again. No display
            // entry is stored, but render returns before it would need one.
            modelCache.put(modelId, null);
            return;
        }
        var resource = resourceOpt.get();

        // try-with-resources closes the stream on every path, including the early returns inside
        // the block.
        try (InputStreamReader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // Gson yields a null root for an empty stream, and that case is treated like an absent
            // resource.
            if (root == null) { modelCache.put(modelId, null); return; }

            // 1. Читаем текстуры
            Map<String, class_2960> textureMap = new HashMap<>();
            JsonElement texElem = findElement(root, "textures");
            if (texElem != null && texElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : texElem.getAsJsonObject().entrySet()) {
                    String key = entry.getKey().trim();
                    // Only the particle entry is skipped. A face that references "#particle" then
                    // resolves to nothing and is dropped.
                    if (key.equals("particle")) continue;
                    String path = entry.getValue().getAsString().trim();
                    // The namespace is always fnaf_terminal, and only the text between the first
                    // and second colon is kept. So "minecraft:block/stone" becomes
                    // fnaf_terminal:block/stone, and a plain "block/panel" stays
                    // fnaf_terminal:block/panel.
                    class_2960 id = new class_2960("fnaf_terminal", path.contains(":") ? path.split(":")[1] : path);
                    // Stored under both spellings so a face reference resolves with or without the
                    // prefix: "#side" and "side" map to the same id.
                    textureMap.put("#" + key, id);
                    textureMap.put(key, id);
                }
            }

            // 2. Читаем display-трансформы
            // Ключи: gui, ground, fixed, thirdperson_righthand, thirdperson_lefthand,
            //         firstperson_righthand, firstperson_lefthand; остальные пропускаются
            JsonElement displayElem = findElement(root, "display");
            if (displayElem != null && displayElem.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : displayElem.getAsJsonObject().entrySet()) {
                    // Keys are trimmed and lower-cased, so "GUI" and " gui " select the same mode.
                    // Unlisted keys such as "head" are skipped, and their mode keeps the fallback.
                    String key = entry.getKey().trim().toLowerCase();
                    class_811 mode;
                    switch (key) {
                        case "gui":                    mode = class_811.field_4317; break;
                        case "ground":                 mode = class_811.field_4318; break;
                        case "fixed":                  mode = class_811.field_4319; break;
                        case "thirdperson_righthand":  mode = class_811.field_4320; break;
                        case "thirdperson_lefthand":   mode = class_811.field_4323; break;
                        case "firstperson_righthand":  mode = class_811.field_4322; break;
                        case "firstperson_lefthand":   mode = class_811.field_4321; break;
                        default: continue;
                    }

                    // A non-object value leaves no entry, so its mode uses the fallback.
                    if (!entry.getValue().isJsonObject()) continue;
                    JsonObject obj = entry.getValue().getAsJsonObject();

                    // Starts from identity values. Rotation, translation and scale each replace
                    // their default only when given as an array of three or more numbers, so a
                    // two-number scale stays at 1.
                    DisplayTransform transform = new DisplayTransform();

                    JsonElement rot = findElement(obj, "rotation");
                    if (rot != null && rot.isJsonArray() && rot.getAsJsonArray().size() >= 3) {
                        transform.rotation = parseFloatArray(rot.getAsJsonArray());
                    }

                    JsonElement trans = findElement(obj, "translation");
                    if (trans != null && trans.isJsonArray() && trans.getAsJsonArray().size() >= 3) {
                        transform.translation = parseFloatArray(trans.getAsJsonArray());
                    }

                    JsonElement sc = findElement(obj, "scale");
                    if (sc != null && sc.isJsonArray() && sc.getAsJsonArray().size() >= 3) {
                        transform.scale = parseFloatArray(sc.getAsJsonArray());
                    }

                    // When two keys map to the same mode, such as "gui" and "GUI", the one
                    // iterated later replaces the earlier.
                    dt.transforms.put(mode, transform);
                }
            }

            // 3. Читаем элементы
            JsonArray elementsArray = findElement(root, "elements") != null ? findElement(root, "elements").getAsJsonArray() : null;
            // A model without an elements key caches null. An elements value that is not an array
            // throws on the line above; the outer catch logs it and an empty list is cached.
            if (elementsArray == null) { modelCache.put(modelId, null); return; }

            // Each element gets its own try, so a malformed element is skipped silently while the
            // rest still load. Examples are a missing from or to, a non-object entry or a bad
            // number.
            for (JsonElement elem : elementsArray) {
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    // from and to stay in 0-16 pixel units here and are divided by 16 only when
                    // drawn.
                    float[] from = parseFloatArray(findElement(obj, "from").getAsJsonArray());
                    float[] to   = parseFloatArray(findElement(obj, "to").getAsJsonArray());

                    float angleX = 0, angleY = 0, angleZ = 0;
                    // The default pivot is the block centre in pixel units; it matters only when
                    // some angle is non-zero.
                    float[] origin = {8, 8, 8};

                    // Парсим rotation: объект с origin, axis, angle
                    // Или формат: {x: N, y: N, z: N, origin: [...]}
                    JsonElement rotElem = findElement(obj, "rotation");
                    if (rotElem != null && rotElem.isJsonObject()) {
                        JsonObject rot = rotElem.getAsJsonObject();

                        // Формат с осью: {"origin": [...], "axis": "y", "angle": 45}
                        if (findElement(rot, "angle") != null && findElement(rot, "axis") != null) {
                            float angle = findElement(rot, "angle").getAsFloat();
                            String axis = findElement(rot, "axis").getAsString().trim();
                            if (axis.equals("x")) angleX = angle;
                            else if (axis.equals("y")) angleY = angle;
                            else if (axis.equals("z")) angleZ = angle;
                        } else {
                            // Формат с углами по осям: {"x": N, "y": N, "z": N}
                            if (findElement(rot, "x") != null) angleX = findElement(rot, "x").getAsFloat();
                            if (findElement(rot, "y") != null) angleY = findElement(rot, "y").getAsFloat();
                            if (findElement(rot, "z") != null) angleZ = findElement(rot, "z").getAsFloat();
                        }

                        // origin is read in either format; without it the centre pivot stays.
                        if (findElement(rot, "origin") != null) {
                            origin = parseFloatArray(findElement(rot, "origin").getAsJsonArray());
                        }
                    }

                    List<ModelFace> faceList = new ArrayList<>();
                    // faces must be an object if present. Any other type throws and drops the
                    // whole element.
                    JsonObject faces = findElement(obj, "faces") != null ? findElement(obj, "faces").getAsJsonObject() : null;
                    if (faces != null) {
                        for (Map.Entry<String, JsonElement> entry : faces.entrySet()) {
                            class_2350 dir;
                            // The key is upper-cased and matched against class_2350's constant
                            // names. A key that matches none throws, and only that face is
                            // skipped.
                            try { dir = class_2350.valueOf(entry.getKey().toUpperCase().trim()); }
                            catch (Exception e) { continue; }

                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // Without a uv array, the face maps the full 0-16 area of its sprite.
                            float[] uv = {0, 0, 16, 16};
                            JsonElement uvElem = findElement(faceObj, "uv");
                            if (uvElem != null && uvElem.isJsonArray()) {
                                uv = parseFloatArray(uvElem.getAsJsonArray());
                            }

                            class_2960 texId = null;
                            JsonElement texRefElem = findElement(faceObj, "texture");
                            if (texRefElem != null) {
                                String texRef = texRefElem.getAsString().trim();
                                // Lookup order is the exact reference, then the reference without
                                // its leading #, then, for references without #, the reference
                                // itself as a path.
                                texId = textureMap.get(texRef);
                                if (texId == null && texRef.startsWith("#")) {
                                    texId = textureMap.get(texRef.substring(1));
                                }
                                if (texId == null && !texRef.startsWith("#")) {
                                    // An unresolved path is used as a literal path in
                                    // fnaf_terminal. An undefined "#" variable leaves the face
                                    // without a texture, so only that face is dropped.
                                    String cleanPath = texRef.contains(":") ? texRef.split(":")[1] : texRef;
                                    // For example, a reference "block/panel" with no textures
                                    // entry becomes fnaf_terminal:block/panel.
                                    texId = new class_2960("fnaf_terminal", cleanPath);
                                }
                            }

                            // Faces without a resolved texture, including ones with no texture
                            // key, are dropped. The element is still kept, possibly with no faces.
                            if (texId != null) {
                                faceList.add(new ModelFace(dir, texId, uv));
                            }
                        }
                    }

                    elements.add(new ModelElement(from, to, angleX, angleY, angleZ, origin, faceList));
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            // Execution falls through after logging. The lines below still cache whatever was
            // gathered before the failure, so the broken model is not reparsed.
            TerminalMod.LOGGER.error("Failed to load block model: " + modelId, e);
        }

        // Reached after a full parse or after a logged failure, and both caches get their entry
        // together here.
        modelCache.put(modelId, elements);
        displayCache.put(modelId, dt);
    }

    /**
     * Converts every entry whatever the array length. A non-numeric entry throws, and the callers'
     * try blocks catch it.
     */
    private float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) res[i] = arr.get(i).getAsFloat();
        return res;
    }

    private void renderElement(ModelElement elem, class_4587 matrices,
                                class_4597 vcp, int light, int overlay) {
        // Matched by the pop at the end, so this element's rotation never reaches later elements.
        matrices.method_22903();

        // Применяем rotation
        if (elem.angleX != 0 || elem.angleY != 0 || elem.angleZ != 0) {
            // The pivot is converted from pixels to blocks: origin [8, 0, 8] becomes (0.5, 0,
            // 0.5). Shifting to it and back makes the rotation turn about that point.
            Vector3f originVec = new Vector3f(elem.origin[0] / 16f, elem.origin[1] / 16f, elem.origin[2] / 16f);
            matrices.method_46416(originVec.x, originVec.y, originVec.z);
            // Element rotation order is Y, X, Z, which differs from the X, Y, Z order of the
            // display transforms.
            if (elem.angleY != 0) matrices.method_22907(class_7833.field_40716.rotationDegrees(elem.angleY));
            if (elem.angleX != 0) matrices.method_22907(class_7833.field_40714.rotationDegrees(elem.angleX));
            if (elem.angleZ != 0) matrices.method_22907(class_7833.field_40718.rotationDegrees(elem.angleZ));
            matrices.method_46416(-originVec.x, -originVec.y, -originVec.z);
        }

        // Pixel corners become block units: from [0, 0, 0] to [16, 8, 16] gives a box one block
        // wide and half a block tall.
        float x1 = elem.from[0] / 16f, y1 = elem.from[1] / 16f, z1 = elem.from[2] / 16f;
        float x2 = elem.to[0] / 16f,   y2 = elem.to[1] / 16f,   z2 = elem.to[2] / 16f;

        // Общий атлас блоков
        class_1059 atlas = class_310.method_1551().method_1554()
                .method_24153(class_1059.field_5275);

        // The block atlas is fetched once per element, and each face looks up its sprite by the
        // texture id built in loadModel.
        for (ModelFace face : elem.faces) {
            class_1058 sprite = atlas.method_4608(face.textureId);
            // A texture absent from the atlas comes back as the sprite named "missingno". Such
            // faces are skipped instead of being drawn with that placeholder.
            if (sprite == null || sprite.method_45851().method_45816().method_12832().equals("missingno")) continue;

            // Face uv in 0-16 units is mapped into this sprite's region of the atlas. uv [0, 0,
            // 16, 16] covers the whole sprite, and [0, 0, 8, 8] covers a quarter of it.
            float minU = sprite.method_4580(face.uv[0]);
            float minV = sprite.method_4570(face.uv[1]);
            float maxU = sprite.method_4580(face.uv[2]);
            float maxV = sprite.method_4570(face.uv[3]);

            // The buffer is requested for each face, with a layer built from the sprite's atlas
            // texture.
            class_4588 consumer = vcp.getBuffer(class_1921.method_23576(sprite.method_45852()));
            renderFace(consumer, matrices, face.direction, x1, y1, z1, x2, y2, z2, minU, maxU, minV, maxV, light, overlay);
        }

        matrices.method_22909();
    }

    private void renderFace(class_4588 consumer, class_4587 matrices, class_2350 dir,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float minU, float maxU, float minV, float maxV,
                             int light, int overlay) {
        // addQuad runs corners through this entry's position matrix and the normal through its
        // normal matrix, so element rotation and display transforms reach both.
        class_4587.class_4665 entry = matrices.method_23760();
        // The normal is read from the direction's vector components, so it points along that
        // face's axis.
        float nx = dir.method_10163().method_10263(), ny = dir.method_10163().method_10264(), nz = dir.method_10163().method_10260();

        // Uv pairing is identical for every face: the first corner, the texture's bottom left as
        // the face is seen from outside, gets minU,maxV and the third gets maxU,minV. On top,
        // north is the texture's top edge.
        switch (dir) {
            // Each case draws the plane at one bound of the box, here the low-z plane at z1. Its
            // corners are listed so that the right-hand rule over them gives an outward normal.
            case field_11043:
                addQuad(consumer, entry, x2,y1,z1, x1,y1,z1, x1,y2,z1, x2,y2,z1,
                        minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
                break;
            // The high-z plane at z2.
            case field_11035:
                addQuad(consumer, entry, x1,y1,z2, x2,y1,z2, x2,y2,z2, x1,y2,z2,
                        minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
                break;
            // The low-x plane at x1.
            case field_11039:
                addQuad(consumer, entry, x1,y1,z1, x1,y1,z2, x1,y2,z2, x1,y2,z1,
                        minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
                break;
            // The high-x plane at x2.
            case field_11034:
                addQuad(consumer, entry, x2,y1,z2, x2,y1,z1, x2,y2,z1, x2,y2,z2,
                        minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
                break;
            // The top plane at y2.
            case field_11036:
                addQuad(consumer, entry, x1,y2,z2, x2,y2,z2, x2,y2,z1, x1,y2,z1,
                        minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
                break;
            // The bottom plane at y1.
            case field_11033:
                addQuad(consumer, entry, x1,y1,z1, x2,y1,z1, x2,y1,z2, x1,y1,z2,
                        minU,maxV, maxU,maxV, maxU,minV, minU,minV, light, overlay, nx,ny,nz);
                break;
        }
    }

    /**
     * Writes the four corners in the given order. Each corner has its transformed position, opaque
     * white colour so the sprite is untinted, uv, overlay, light and transformed normal, and ends
     * before the next corner starts.
     */
    private void addQuad(class_4588 consumer, class_4587.class_4665 entry,
                          float x1,float y1,float z1, float x2,float y2,float z2,
                          float x3,float y3,float z3, float x4,float y4,float z4,
                          float u1,float v1, float u2,float v2, float u3,float v3, float u4,float v4,
                          int light, int overlay, float nx, float ny, float nz) {
        consumer.method_22918(entry.method_23761(), x1,y1,z1).method_1336(255,255,255,255).method_22913(u1,v1)
                .method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
        consumer.method_22918(entry.method_23761(), x2,y2,z2).method_1336(255,255,255,255).method_22913(u2,v2)
                .method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
        consumer.method_22918(entry.method_23761(), x3,y3,z3).method_1336(255,255,255,255).method_22913(u3,v3)
                .method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
        consumer.method_22918(entry.method_23761(), x4,y4,z4).method_1336(255,255,255,255).method_22913(u4,v4)
                .method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx,ny,nz).method_1344();
    }

    // === Структуры данных ===

    private static class ModelElement {
        /**
         * Box corners in 0-16 pixel units as read from the JSON.
         */
        float[] from, to;
        /**
         * Angles in degrees. The axis/angle format sets at most one of them; the x/y/z format may
         * set any mix.
         */
        float angleX, angleY, angleZ;
        /**
         * Rotation pivot in pixel units, {8, 8, 8} unless the JSON gives one.
         */
        float[] origin;
        /**
         * Holds only faces with a resolved texture, and may be empty.
         */
        List<ModelFace> faces;

        ModelElement(float[] from, float[] to, float angleX, float angleY, float angleZ,
                     float[] origin, List<ModelFace> faces) {
            this.from = from; this.to = to;
            this.angleX = angleX; this.angleY = angleY; this.angleZ = angleZ;
            this.origin = origin; this.faces = faces;
        }
    }

    /**
     * One textured side of an element, kept only when loadModel resolved a texture for it.
     */
    private static class ModelFace {
        class_2350 direction;
        class_2960 textureId;
        /**
         * u1, v1, u2, v2 in 0-16 pixel units; renderElement reads indices 0 to 3.
         */
        float[] uv;

        ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {
            this.direction = direction; this.textureId = textureId; this.uv = uv;
        }
    }

    /**
     * Трансформация отображения для одного режима (gui, ground, thirdperson и т.д.)
     */
    private static class DisplayTransform {
        /**
         * The defaults are the identity, so a mode entry that gives only some of the three arrays
         * leaves the rest unchanged.
         */
        float[] rotation    = {0, 0, 0};
        float[] translation = {0, 0, 0};
        float[] scale       = {1, 1, 1};
    }

    /**
     * Все display-трансформы модели, разбитые по режимам.
     */
    private static class DisplayTransforms {
        /**
         * At most one transform per mode. A mode absent here uses the fallback in
         * applyDisplayTransforms.
         */
        Map<class_811, DisplayTransform> transforms = new HashMap<>();
    }
}
