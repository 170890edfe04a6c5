/*
 * Draws block entities from their JSON block models, parsed once per block id and kept in a static
 * cache, so a model that fails to load stays empty and its block draws nothing until the game
 * restarts. The render method reads the block state and fetches the cached elements, loading them
 * through loadModel on first use. It then sets up one transform for the whole block: scale for the
 * alien plant, then a facing turn about the centre. Each element that isPartShown accepts is
 * emitted as textured quads by renderElement, and the fabricator's door is slid up first. A
 * fabricator that is crafting also draws its result item last, inside the same transform.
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

import net.ixvevan.terminal.AlienPlantBlock;
import net.ixvevan.terminal.CreepvineSeedBlockEntity;
import net.ixvevan.terminal.FabricatorBlockEntity;
import net.ixvevan.terminal.PlateCoralBlock;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_827;

/**
 * Draws {@code models/block/<block id>.json} for blocks that render INVISIBLE, turned by the block's
 * FACING. Elements named after a part follow the block's state: the alien plant's pod_1..pod_4, the
 * creepvine seed's pod_0..pod_6, the plate coral's plate_1..plate_5 and the fabricator's door.
 */
public class ComplexModelRenderer implements class_827<class_2586> {
    /**
     * A single parser instance, used only by loadModel to read each file's root object.
     */
    private static final Gson GSON = new Gson();

    /**
     * One parsed model per block id, shared by every block entity of that block and never reloaded.
     */
    private static final Map<class_2960, List<ModelElement>> MODEL_CACHE = new HashMap<>();

    /**
     * The context is ignored because the renderer keeps no per-instance state; everything comes
     * from the static cache and the block entity.
     */
    public ComplexModelRenderer(class_5614.class_5615 ctx) {}

    @Override
    public void method_3569(class_2586 entity, float tickDelta, class_4587 matrices,
                            class_4597 vertexConsumers, int light, int overlay) {
        class_2680 state = entity.method_11010();
        class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
        // A block id ns:path is read from ns:models/block/path.json. computeIfAbsent also stores
        // an empty list, so a missing file is not retried.
        List<ModelElement> elements = MODEL_CACHE.computeIfAbsent(blockId,
                id -> loadModel(new class_2960(id.method_12836(), "models/block/" + id.method_12832() + ".json")));

        // This push is matched by the pop at the end of the method. Each element gets its own push
        // and pop too, so a door offset or element rotation never carries over to the next
        // element.
        matrices.method_22903();
        // The alien plant grows from its block's corner, the way its outline shape does.
        if (state.method_26204() instanceof AlienPlantBlock) {
            // Because the scale comes before the centre translation, the 0.5 offsets below are in
            // scaled units. At scale 0.5 the facing turn pivots at 0.25 block, the centre of the
            // shrunken model.
            float scale = AlienPlantBlock.getScale(state);
            matrices.method_22905(scale, scale, scale);
        }
        // The facing turn pivots on the model's centre, so the model stays inside its block.
        matrices.method_46416(0.5f, 0.5f, 0.5f);
        applyFacing(state, matrices);
        matrices.method_46416(-0.5f, -0.5f, -0.5f);

        for (ModelElement element : elements) {
            // A hidden part is skipped before any door offset is applied.
            if (!isPartShown(element.name(), entity, state)) continue;
            matrices.method_22903();
            // The fabricator's door slides up by its own height as it opens.
            if (element.name().equals("door") && entity instanceof FabricatorBlockEntity fabricator) {
                // A door spanning y 2 to 14 is 12/16 = 0.75 block tall, so a progress of 0.5 lifts
                // it 0.375 block.
                float doorHeight = (element.to()[1] - element.from()[1]) / 16.0f;
                matrices.method_46416(0f, doorHeight * fabricator.getOpenProgress(tickDelta), 0f);
            }
            renderElement(element, matrices, vertexConsumers, light, overlay);
            matrices.method_22909();
        }

        // This runs inside the outer transform, so the item is turned and scaled along with the
        // model.
        if (entity instanceof FabricatorBlockEntity fabricator && fabricator.isCrafting()) {
            renderCraftingResult(fabricator, tickDelta, matrices, vertexConsumers, light, overlay);
        }
        matrices.method_22909();
    }

    /**
     * A model facing north is left as it is. Blocks with the six-way FACING (the limestone outcrop)
     * are modelled pointing up and are tipped over toward a horizontal facing.
     */
    private static void applyFacing(class_2680 state, class_4587 matrices) {
        class_2350 facing;
        boolean sixWay = false;
        // The first property is checked before the six-way one, so a state carrying it never takes
        // the tip-over below. A state with neither property is drawn unturned.
        if (state.method_28498(class_2741.field_12481)) {
            facing = state.method_11654(class_2741.field_12481);
        } else if (state.method_28498(class_2741.field_12525)) {
            facing = state.method_11654(class_2741.field_12525);
            sixWay = true;
        } else {
            return;
        }
        // Three cases turn about one axis by -90, 180 and 90 degrees, and the fourth flips 180
        // degrees about a second axis. Every other facing falls through untouched.
        switch (facing) {
            case field_11034 -> matrices.method_22907(class_7833.field_40716.rotationDegrees(-90f));
            case field_11035 -> matrices.method_22907(class_7833.field_40716.rotationDegrees(180f));
            case field_11039 -> matrices.method_22907(class_7833.field_40716.rotationDegrees(90f));
            case field_11033 -> matrices.method_22907(class_7833.field_40714.rotationDegrees(180f));
            default -> {}
        }
        // This tip is multiplied after the turn, so it acts on the model first: the up-pointing
        // model is laid over, and then the turn above aims it. It only happens for horizontal
        // facings, whose y component is 0.
        if (sixWay && facing.method_10163().method_10264() == 0) {
            matrices.method_22907(class_7833.field_40714.rotationDegrees(-90f));
        }
    }

    /**
     * Elements without a part name are always drawn. Part numbers come after the last underscore,
     * e.g. "pod_3".
     */
    private static boolean isPartShown(String name, class_2586 entity, class_2680 state) {
        int index;
        try {
            // "pod_3" parses "3" as 3. "door" has no underscore, so the whole name fails to parse
            // and is drawn, as are "" and "plate_top".
            index = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
        } catch (NumberFormatException e) {
            return true;
        }
        if (name.startsWith("pod_") && state.method_26204() instanceof AlienPlantBlock) {
            // pod_N reads the property at N-1, so pod_1 uses index 0. When no property is
            // returned, the pod is drawn.
            class_2746 pod = AlienPlantBlock.getPodProperty(index - 1);
            return pod == null || state.method_11654(pod);
        }
        if (name.startsWith("pod_") && entity instanceof CreepvineSeedBlockEntity seed) {
            // Creepvine pod numbers are used as they are, 0 to 6. A pod is hidden once its number
            // is in the harvested set.
            return !seed.getHarvestedPods().contains(index);
        }
        if (name.startsWith("plate_") && state.method_26204() instanceof PlateCoralBlock) {
            // plate_k is drawn while k is at most the PLATES value, so PLATES 2 shows plate_1 and
            // plate_2.
            return index <= state.method_11654(PlateCoralBlock.PLATES);
        }
        // Numbered names with other prefixes, or pod_ and plate_ names on other blocks, are always
        // drawn.
        return true;
    }

    /**
     * The item being made sits on the tray, growing until assembly ends at tick 100 of the 120-tick
     * cycle and turning 4 degrees per tick.
     */
    private static void renderCraftingResult(FabricatorBlockEntity fabricator, float tickDelta, class_4587 matrices,
                                             class_4597 vertexConsumers, int light, int overlay) {
        class_1799 result = fabricator.getCraftingResult();
        // The spin needs world time, so with no world nothing is drawn.
        if (result.method_7960() || fabricator.method_10997() == null) return;
        // At progress 0.5, grown is 0.6 and the item is drawn at scale 0.3. Full size of 0.5 is
        // reached at progress 1/1.2.
        float grown = Math.min(1.0f, fabricator.getCraftingProgress() * 1.2f);
        float scale = 0.5f * grown;
        matrices.method_22903();
        matrices.method_46416(0.5f, 0.3f, 0.5f);
        // World time plus tickDelta keeps the spin smooth between ticks. At 4 degrees per tick, a
        // full turn takes 90 ticks.
        matrices.method_22907(class_7833.field_40716.rotationDegrees((fabricator.method_10997().method_8510() + tickDelta) * 4.0f));
        matrices.method_22905(scale, scale, scale);
        class_310.method_1551().method_1480().method_23178(result, class_811.field_4318, light, overlay,
                matrices, vertexConsumers, fabricator.method_10997(), 0);
        matrices.method_22909();
    }

    /**
     * The rotation below changes the matrices passed in, which the caller pushed for this element
     * alone.
     */
    private static void renderElement(ModelElement element, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // Rotation is about the element origin, in the order Y, X, Z.
        if (element.angleX() != 0.0f || element.angleY() != 0.0f || element.angleZ() != 0.0f) {
            // The origin is in 1/16 units, with a default of 8,8,8, the block centre. Translating
            // there, rotating and translating back makes the element turn about that point.
            float ox = element.origin()[0] / 16.0f, oy = element.origin()[1] / 16.0f, oz = element.origin()[2] / 16.0f;
            matrices.method_46416(ox, oy, oz);
            if (element.angleY() != 0.0f) matrices.method_22907(class_7833.field_40716.rotationDegrees(element.angleY()));
            if (element.angleX() != 0.0f) matrices.method_22907(class_7833.field_40714.rotationDegrees(element.angleX()));
            if (element.angleZ() != 0.0f) matrices.method_22907(class_7833.field_40718.rotationDegrees(element.angleZ()));
            matrices.method_46416(-ox, -oy, -oz);
        }
        // Model units become block units: from 0,0,0 to 16,8,16 gives a slab from 0 to 1 wide and
        // 0 to 0.5 tall.
        float x1 = element.from()[0] / 16.0f, y1 = element.from()[1] / 16.0f, z1 = element.from()[2] / 16.0f;
        float x2 = element.to()[0] / 16.0f, y2 = element.to()[1] / 16.0f, z2 = element.to()[2] / 16.0f;

        class_1059 atlas = class_310.method_1551().method_1554().method_24153(class_1059.field_5275);
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23581());
        class_4587.class_4665 entry = matrices.method_23760();
        for (ModelFace face : element.faces()) {
            class_1058 sprite = atlas.method_4608(face.textureId());
            // A face whose texture is not in the atlas is skipped instead of drawn as "missingno".
            if (sprite.method_45851().method_45816().method_12832().equals("missingno")) continue;
            // Face uv values run from 0 to 16 within the sprite and are mapped into its region of
            // the atlas, so the default 0,0,16,16 covers the whole sprite.
            float u1 = sprite.method_4580(face.uv()[0]), v1 = sprite.method_4570(face.uv()[1]);
            float u2 = sprite.method_4580(face.uv()[2]), v2 = sprite.method_4570(face.uv()[3]);
            // Corners in the order bottom-left, bottom-right, top-right, top-left as seen from outside.
            float[] corners = switch (face.direction()) {
                case field_11043 -> new float[]{x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1};
                case field_11035 -> new float[]{x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2};
                case field_11039 -> new float[]{x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1};
                case field_11034 -> new float[]{x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2};
                case field_11036 -> new float[]{x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1};
                case field_11033 -> new float[]{x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2};
            };
            // The uv pairs follow the corner order. Texture v grows downward, so the bottom
            // corners take v2 and the top corners take v1.
            float[] uv = {u1, v2, u2, v2, u2, v1, u1, v1};
            // The normal is the face direction's unit vector. It is passed through the entry's
            // normal matrix when each vertex is emitted.
            float nx = face.direction().method_10163().method_10263();
            float ny = face.direction().method_10163().method_10264();
            float nz = face.direction().method_10163().method_10260();
            for (int i = 0; i < 4; i++) {
                // Four white, opaque vertices with light, overlay and normal make one quad per
                // face.
                consumer.method_22918(entry.method_23761(), corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2]).method_1336(255, 255, 255, 255)
                        .method_22913(uv[i * 2], uv[i * 2 + 1]).method_22922(overlay).method_22916(light)
                        .method_23763(entry.method_23762(), nx, ny, nz).method_1344();
            }
        }
    }

    /**
     * Parses a block-model JSON resource. A missing or unreadable file gives an empty list, never
     * null; a malformed element is dropped on its own.
     */
    public static List<ModelElement> loadModel(class_2960 modelId) {
        List<ModelElement> elements = new ArrayList<>();
        // A missing resource returns the empty list without logging.
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(modelId);
        if (resource.isEmpty()) return elements;
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // Only "elements" is read and any parent model is never followed, so a model without
            // its own elements draws nothing.
            if (root == null || !root.has("elements")) return elements;

            Map<String, String> textures = new HashMap<>();
            if (root.has("textures")) {
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("textures").entrySet()) {
                    // Texture values must be strings. Any other value throws to the outer catch,
                    // which happens before any element is read, so the model ends up empty.
                    textures.put(entry.getKey(), entry.getValue().getAsString());
                }
            }

            for (JsonElement elem : root.getAsJsonArray("elements")) {
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    // An unnamed element gets "", which isPartShown always draws.
                    String name = obj.has("name") ? obj.get("name").getAsString() : "";
                    // A missing "from" or "to" makes parseFloatArray fail on null, and the element
                    // is dropped by the catch below.
                    float[] from = parseFloatArray(obj.getAsJsonArray("from"));
                    float[] to = parseFloatArray(obj.getAsJsonArray("to"));
                    float[] origin = {8, 8, 8};
                    float angleX = 0, angleY = 0, angleZ = 0;
                    if (obj.has("rotation")) {
                        JsonObject rot = obj.getAsJsonObject("rotation");
                        if (rot.has("origin")) origin = parseFloatArray(rot.getAsJsonArray("origin"));
                        float angle = rot.has("angle") ? rot.get("angle").getAsFloat() : 0;
                        // Only one axis per element is kept. A missing or unknown axis leaves all
                        // angles at 0, so renderElement applies no rotation.
                        switch (rot.has("axis") ? rot.get("axis").getAsString() : "") {
                            case "x" -> angleX = angle;
                            case "y" -> angleY = angle;
                            case "z" -> angleZ = angle;
                            default -> {}
                        }
                    }

                    List<ModelFace> faces = new ArrayList<>();
                    if (obj.has("faces")) {
                        for (Map.Entry<String, JsonElement> entry : obj.getAsJsonObject("faces").entrySet()) {
                            class_2350 dir = class_2350.valueOf(entry.getKey().toUpperCase());
                            JsonObject faceObj = entry.getValue().getAsJsonObject();
                            // A face without a texture is left out of the element entirely.
                            if (!faceObj.has("texture")) continue;
                            float[] uv = faceObj.has("uv") ? parseFloatArray(faceObj.getAsJsonArray("uv")) : new float[]{0, 0, 16, 16};
                            // "#key" references are followed through the textures map, a few steps at most.
                            String texture = faceObj.get("texture").getAsString();
                            // "#body" with body mapped to "#base" and base mapped to "block/x"
                            // resolves in two steps. An unknown key becomes "missingno", which
                            // renderElement then skips.
                            for (int i = 0; i < 5 && texture.startsWith("#"); i++) {
                                texture = textures.getOrDefault(texture.substring(1), "missingno");
                            }
                            // A texture without a namespace is placed under fnaf_terminal, so
                            // "block/bunker" becomes fnaf_terminal:block/bunker.
                            class_2960 textureId = texture.contains(":") ? new class_2960(texture) : new class_2960("fnaf_terminal", texture);
                            faces.add(new ModelFace(dir, textureId, uv));
                        }
                    }
                    // An element with no faces is still kept; it simply emits no quads.
                    elements.add(new ModelElement(from, to, origin, angleX, angleY, angleZ, faces, name));
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            // Elements added before the failure are still returned.
            TerminalMod.LOGGER.error("Failed to load block model: " + modelId, e);
        }
        return elements;
    }

    /**
     * The array keeps whatever length the JSON gives. A non-numeric entry makes getAsFloat throw,
     * which drops the element.
     */
    private static float[] parseFloatArray(JsonArray arr) {
        float[] res = new float[arr.size()];
        for (int i = 0; i < arr.size(); i++) res[i] = arr.get(i).getAsFloat();
        return res;
    }

    /**
     * Coordinates are in 1/16 block units; the angles are in degrees about the origin.
     */
    public record ModelElement(float[] from, float[] to, float[] origin, float angleX, float angleY, float angleZ,
                               List<ModelFace> faces, String name) {}

    /**
     * uv holds u1, v1, u2, v2 in 1/16 units of the sprite. textureId is looked up in the block
     * atlas at draw time.
     */
    public record ModelFace(class_2350 direction, class_2960 textureId, float[] uv) {}
}
