/*
 * Draws the mod's items, blocks, entities, armor and first-person hand through the game's own
 * render calls, then reads the vertices RenderRecorder grouped by layer name and texture. World
 * scenes are set up through hold(), place() and spawn(), each of which ticks so that a frame gets
 * recorded. guiItem() and itemIn() draw a single stack directly after clearing the recorder. The
 * readers turn vertex lists into boxes, UV ranges, winding checks, heights, headings and text.
 * Many counts rest on 24 vertices per cuboid (6 faces of 4 corners) and 4 per quad.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.ToDoubleFunction;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import net.ixvevan.terminal.client.ComplexModelRenderer;
import net.ixvevan.terminal.client.ScannerFirstPersonRenderer;
import net.ixvevan.terminal.entity.FloatingResourceEntity;
import net.ixvevan.terminal.entity.GlowRayDartEntity;
import net.ixvevan.terminal.entity.SubmarineEntity;
import net.minecraft.RenderRecorder;
import net.minecraft.RenderRecorder.Vertex;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_5498;
import net.minecraft.class_7923;
import net.minecraft.class_811;

/** Issue 16: what a frame in the game's call path records for the mod's item, block, entity, armor and hand renderers. */
class RenderJobsTest extends GameTestBase {
    private static final class_2960 ATLAS = class_1059.field_5275;
    /**
     * Every place() puts its block here; corners() measures around the centre of this position.
     */
    private static final class_2338 POS = new class_2338(1, 0, 3);

    @Test
    void builtinItemsDrawTheirSpriteInTheInventoryAndTheirModelsElsewhere() {
        join(false);
        Map<class_1792, String> flat = new LinkedHashMap<>();
        flat.put(TerminalMod.QUARTZ_ITEM, "quartz_item");
        flat.put(TerminalMod.SILICONE_ITEM, "silicone_item");
        flat.put(TerminalMod.BATTERY_ITEM, "battery_item");
        flat.put(TerminalMod.GLASS_ITEM, "glass_item");
        flat.put(TerminalMod.MICROCHIP_ITEM, "microchip_item");
        flat.put(TerminalMod.SET_OF_WIRES_ITEM, "set_of_wires_item");
        flat.put(TerminalMod.TITANIUM_ITEM, "titanium_item");
        flat.put(TerminalMod.LUBRICANT_ITEM, "lubricant_item");
        flat.put(TerminalMod.ALIEN_PLANT_PLOD_ITEM, "alien_plant_plod_item");
        flat.forEach((item, texture) -> {
            class_1058 sprite = sprite("fnaf_terminal:item/" + texture);
            List<Vertex> gui = guiItem(item);
            // Two quads of four vertices each, the front and the back.
            assertEquals(8, gui.size(), texture + ": the sprite's front and back");
            float[] b = box(gui);
            // Index 0 and 3 are min and max x, 1 and 4 min and max y: x 20 to 36 and y 30 to 46 is
            // exactly the 16 px slot at (20, 30).
            assertTrue(b[0] == 20 && b[3] == 36 && b[1] == 30 && b[4] == 46, texture + " fills its 16 px slot");
            // The u range equals the sprite's own u bounds, so the whole sprite is used and
            // nothing outside it.
            assertEquals(sprite.method_4594(), min(gui, Vertex::u));
            assertEquals(sprite.method_4577(), max(gui, Vertex::u));
            hold(item);
            List<Vertex> hand = drawn("entity_cutout", ATLAS);
            // Only whole cuboids are accepted, so a count that is not a multiple of 24 fails.
            assertTrue(hand.size() >= 24 && hand.size() % 24 == 0, texture + ": whole cuboids of the _3d model in the hand");
            assertInSprite(hand, sprite);
            b = box(hand);
            assertTrue(b[0] > 0 && b[5] < 0 && b[5] - b[2] > 0.02, texture + " stands in the right hand, with depth");
        });
        // Block items draw every element of their block's model; the giant plant its own scaled model.
        Map<class_1792, Integer> blocks = new LinkedHashMap<>();
        blocks.put(TerminalMod.QUARTZ_BLOCK_ITEM, 2);
        blocks.put(TerminalMod.LIMESTONE_OUTCROP_ITEM, 2);
        blocks.put(TerminalMod.CREEPVINE_SEED_BLOCK_ITEM, 8);
        blocks.put(TerminalMod.SOUR_MUSHROOM_BLOCK_ITEM, 2);
        blocks.put(TerminalMod.PLATE_CORAL_BLOCK_ITEM, 6);
        blocks.put(TerminalMod.ALIEN_PLANT_BLOCK_ITEM, 5);
        blocks.put(TerminalMod.CRYSTAL_LILY_BLOCK_ITEM, 2);
        blocks.forEach((item, elements) -> {
            guiItem(item);
            List<Vertex> gui = drawn("entity_cutout", ATLAS);
            // Each element is one cuboid of 24 vertices; for the creepvine item, 8 elements give
            // 192.
            assertEquals(elements * 24, gui.size(), item.toString());
            // The sprite name is the registry path of the item under "fnaf_terminal:block/", so
            // this assumes the block texture shares the item's name.
            assertInSprite(gui, sprite("fnaf_terminal:block/" + class_7923.field_41178.method_10221(item).method_12832()));
        });
        guiItem(TerminalMod.GIANT_PLANT_ITEM);
        List<Vertex> plant = drawn("cutout", ATLAS);
        // Two elements of 6 faces with 4 corners is 48, and drawing each face from both sides
        // doubles that to 96.
        assertEquals(96, plant.size(), "two elements, each face drawn from both sides");
        assertInSprite(plant, sprite("fnaf_terminal:block/giant_plant"));
        float[] b = box(plant);
        assertTrue(b[1] >= 30 && b[4] <= 46, "the 8-block plant shrinks into its slot");
        // Flippers and rebreather draw their own texture; the beacon its model, a cyan screen and a blinking red light.
        guiItem(TerminalMod.FLIPPERS_ITEM);
        assertEquals(48, drawn("entity_cutout", new class_2960("fnaf_terminal", "textures/item/flippers.png")).size());
        guiItem(TerminalMod.REBREATHER_ITEM);
        assertEquals(48, drawn("entity_cutout", new class_2960("fnaf_terminal", "textures/item/rebreather.png")).size());
        guiItem(TerminalMod.BEACON_ITEM);
        assertEquals(96, drawn("entity_cutout", ATLAS).size());
        List<Vertex> glow = drawn("beacon_beam_translucent", new class_2960("textures/misc/white.png"));
        assertEquals(48, glow.size());
        assertEquals(24, glow.stream().filter(v -> v.color() == 0x9900D8FF).count(), "cyan screen");
        List<Vertex> red = glow.stream().filter(v -> (v.color() & 0xFFFFFF) == 0xFF190C).toList();
        assertEquals(24, red.size());
        // The alpha byte is the colour shifted right by 24 and must lie from 60 to 205 inclusive.
        assertTrue(red.stream().allMatch(v -> v.color() >>> 24 >= 60 && v.color() >>> 24 <= 205), "the light blinks between 0.24 and 0.8 alpha");
    }

    @Test
    void itemFacesAreWoundLitAndTexturedAsTheGameBakesThem() {
        join(false);
        // The flat inventory sprites: each side winds toward its normal, so the side in view is lit from the front.
        List<class_1792> items = List.of(TerminalMod.QUARTZ_ITEM, TerminalMod.GLASS_ITEM, TerminalMod.TITANIUM_ITEM, TerminalMod.SET_OF_WIRES_ITEM, TerminalMod.ALIEN_PLANT_PLOD_ITEM);
        // With upright false, only the winding toward the normal is checked.
        items.forEach(item -> assertFaces(item, class_811.field_4317, false));
        // Their models, the scanner's and a block's on the ground (scaled, not turned): every face, north and up too,
        // shows its texture upright and unmirrored from outside.
        items.forEach(item -> assertFaces(item, class_811.field_4318, true));
        assertFaces(TerminalMod.SCANNER, class_811.field_4318, true);
        assertFaces(TerminalMod.QUARTZ_BLOCK_ITEM, class_811.field_4318, true);
        // The other models, as they are, with nothing around them.
        List.of(TerminalMod.MICROCHIP_ITEM, TerminalMod.BATTERY_ITEM, TerminalMod.SILICONE_ITEM, TerminalMod.LUBRICANT_ITEM, TerminalMod.BEACON_ITEM,
                TerminalMod.FLIPPERS_ITEM, TerminalMod.REBREATHER_ITEM).forEach(item -> assertFaces(item, class_811.field_4315, true));
        // Whatever texture_size the file declares (32), 0-16 UVs span the whole texture.
        for (class_1792 item : List.of(TerminalMod.FLIPPERS_ITEM, TerminalMod.REBREATHER_ITEM)) {
            List<Vertex> model = itemIn(new class_1799(item), class_811.field_4315);
            // Maxima of exactly 1 in u and v mean the 0–16 UVs were divided by 16 whatever texture
            // size the file declares.
            assertTrue(max(model, Vertex::u) == 1 && max(model, Vertex::v) == 1, item.toString());
        }
    }

    @Test
    void displayTransformsMoveThenTurnXYZThenScaleAsTheGameDoes() {
        join(false);
        // Both models' thirdperson_righthand: rotation [75, 45, 0], translation [0, 2.5, 0], scale 0.375.
        Matrix4f game = new Matrix4f().translate(0, 2.5f / 16, 0).rotateXYZ((float) Math.toRadians(75), (float) Math.toRadians(45), 0)
                .scale(0.375f).translate(-0.5f, -0.5f, -0.5f);
        // The centre of each model's first element (the scanner's body, the plod's lower part): the mean of its 24 corners.
        Map.of(TerminalMod.SCANNER, new Vector3f(8, 10.5f, 8), TerminalMod.ALIEN_PLANT_PLOD_ITEM, new Vector3f(8, 3.5f, 8)).forEach((item, centre) -> {
            // The first 24 vertices drawn are taken as the first element.
            List<Vertex> first = itemIn(new class_1799(item), class_811.field_4320).subList(0, 24);
            Vector3f drawn = new Vector3f((float) first.stream().mapToDouble(Vertex::x).average().orElseThrow(),
                    (float) first.stream().mapToDouble(Vertex::y).average().orElseThrow(), (float) first.stream().mapToDouble(Vertex::z).average().orElseThrow());
            // div(16) turns model pixels into block units; (8, 10.5, 8) becomes (0.5, 0.65625,
            // 0.5) before the matrix applies.
            Vector3f expected = game.transformPosition(centre.div(16));
            assertTrue(drawn.distance(expected) < 1e-4, item + ": " + drawn + " drawn, " + expected + " as the game places it");
        });
    }

    /** Issue 30: a display entry of the beacon's model translates, then rotates (x, y, z as the game composes them), then scales. */
    @Test
    void beaconDisplayEntryTranslatesThenRotatesThenScales() {
        join(false);
        List<Vertex> plain = itemIn(new class_1799(TerminalMod.BEACON_ITEM), class_811.field_4315);
        List<Vertex> held = itemIn(new class_1799(TerminalMod.BEACON_ITEM), class_811.field_4320);
        // thirdperson_righthand: rotation [75, 45, 0], translation [0, 2.5, 0], scale 0.375.
        Matrix4f display = new Matrix4f().translate(0, 2.5F / 16, 0).rotateXYZ((float) Math.toRadians(75), (float) Math.toRadians(45), 0).scale(0.375F);
        // Vertex i of the held drawing must be vertex i of the plain drawing under the matrix, so
        // order and count must match.
        assertEquals(plain.size(), held.size());
        for (int i = 0; i < plain.size(); i++) {
            Vector3f expected = display.transformPosition(new Vector3f(plain.get(i).x(), plain.get(i).y(), plain.get(i).z()));
            assertEquals(0, expected.distance(held.get(i).x(), held.get(i).y(), held.get(i).z()), 1e-5, "vertex " + i);
        }
    }

    @Test
    void scannerScreenShowsTheRingAndPercentWhileAScanRuns() throws Exception {
        join(false);
        world().method_8652(new class_2338(0, 1, 2), TerminalMod.QUARTZ_BLOCK.method_9564(), 3);
        hold(TerminalMod.SCANNER);
        // The scan advances on the client's clock (a step per 45 ms); the screen shows it from the next frame.
        client.field_1690.field_1904.setPressed(true);
        // Ticks until the client's scan progress is nonzero, up to 200 ticks, then one more so the
        // screen shows it.
        for (int i = 0; i < 200 && ScannerItem.getActiveScanProgress() == 0; i++) tick(1);
        tick(1);
        client.field_1690.field_1904.setPressed(false);
        List<Vertex> lines = drawn("lines", null);
        // 64 segments of 2 line vertices, drawn three times, is 384.
        assertTrue(lines.size() >= 64 * 3 * 2, "the background ring of 64 segments, three times");
        String text = worldText();
        // The text read from the world must be a percentage twice, such as "42%42%".
        assertTrue(text.matches("(\\d+%){2}"), text + ": the percentage with its shadow");
        // The scanned block revolves above the screen: a frame 50 ms later shows it turned.
        class_1799 scanner = client.field_1724.method_6047();
        List<Vertex> before = itemIn(scanner, class_811.field_4319);
        // The turn follows wall-clock time, so the test waits 50 ms instead of ticking.
        Thread.sleep(50);
        assertTrue(!before.equals(itemIn(scanner, class_811.field_4319)), "the target turned");
    }

    @Test
    void blockEntityRenderersDrawTheirModelsFromTheBlocksState() {
        join(false);
        Map<class_2680, Integer> models = new LinkedHashMap<>();
        models.put(TerminalMod.LIMESTONE_OUTCROP.method_9564(), 2);
        models.put(TerminalMod.SOUR_MUSHROOM_BLOCK.method_9564(), 2);
        models.put(TerminalMod.QUARTZ_BLOCK.method_9564(), 2);
        models.put(TerminalMod.CREEPVINE_SEED_BLOCK.method_9564(), 8);
        models.put(TerminalMod.PLATE_CORAL_BLOCK.method_9564(), 6);
        // Fewer PLATES or pod 2 turned off draw fewer elements (3 and 4) from the same texture.
        models.put(TerminalMod.PLATE_CORAL_BLOCK.method_9564().method_11657(PlateCoralBlock.PLATES, 2), 3);
        models.put(TerminalMod.ALIEN_PLANT_BLOCK.method_9564(), 5);
        models.put(TerminalMod.ALIEN_PLANT_BLOCK.method_9564().method_11657(AlienPlantBlock.POD_2, false), 4);
        models.put(TerminalMod.FABRICATOR_BLOCK.method_9564(), 2);
        models.forEach((state, elements) -> {
            place(state);
            List<Vertex> model = drawn("cutout", ATLAS);
            assertEquals(elements * 24, model.size(), state.toString());
            assertInSprite(model, sprite("fnaf_terminal:block/" + class_7923.field_41175.method_10221(state.method_26204()).method_12832()));
        });
        // Turned by FACING about the block's centre: facing south is facing north turned half round (the door moves across).
        class_2680 closed = TerminalMod.FABRICATOR_BLOCK.method_9564().method_11657(FabricatorBlock.ACTIVE, false);
        place(closed.method_11657(FabricatorBlock.FACING, class_2350.field_11043));
        List<String> north = corners(drawn("cutout", ATLAS), false);
        place(closed.method_11657(FabricatorBlock.FACING, class_2350.field_11035));
        // The south-facing corners, turned half round about POS's centre, must equal the
        // north-facing ones exactly.
        assertEquals(north, corners(drawn("cutout", ATLAS), true));
        // The limestone outcrop, modelled pointing up (9 px tall, 10 px wide), is tipped over toward a side.
        place(TerminalMod.LIMESTONE_OUTCROP.method_9564().method_11657(LimestoneOutcropBlock.FACING, class_2350.field_11034));
        float[] b = box(drawn("cutout", ATLAS));
        // Tipped east, the 9 px height now lies along x and the 10 px width along y.
        assertEquals(9 / 16.0, b[3] - b[0], 1e-4);
        assertEquals(10 / 16.0, b[4] - b[1], 1e-4);
        // The alien plant grows with its SIZE.
        place(TerminalMod.ALIEN_PLANT_BLOCK.method_9564());
        float small = height(drawn("cutout", ATLAS));
        place(TerminalMod.ALIEN_PLANT_BLOCK.method_9564().method_11657(AlienPlantBlock.SIZE, 2));
        // SIZE 2 triples the height of the default state's model.
        assertEquals(3 * small, height(drawn("cutout", ATLAS)), 1e-4);
        // A harvested creepvine pod disappears from the client's model.
        place(TerminalMod.CREEPVINE_SEED_BLOCK.method_9564());
        ((CreepvineSeedBlockEntity) world().method_8321(POS)).harvestOne(player());
        tick(1);
        // One pod fewer leaves 7 cuboids, 168 vertices, on the client after a tick.
        assertEquals(7 * 24, drawn("cutout", ATLAS).size());
        player().method_31548().method_5447(0, class_1799.field_8037);
        // The active fabricator opens its door for a player nearby and shows the item being made.
        place(TerminalMod.FABRICATOR_BLOCK.method_9564().method_11657(FabricatorBlock.ACTIVE, true));
        // Index 4 is the model's top (max y); after 20 ticks it must be more than 0.1 higher.
        float shut = box(drawn("cutout", ATLAS))[4];
        tick(20);
        assertTrue(box(drawn("cutout", ATLAS))[4] > shut + 0.1, "the door slid up");
        ((FabricatorBlockEntity) world().method_8321(POS)).startCrafting(new class_1799(TerminalMod.QUARTZ_ITEM), List.of());
        tick(30);
        // After 30 ticks of crafting, quartz item UVs show up on the entity_cutout layer.
        assertInSprite(drawn("entity_cutout", ATLAS), sprite("fnaf_terminal:item/quartz_item"));
        assertTrue(drawn("entity_cutout", ATLAS).size() >= 24, "the quartz being made");
        // The bunker's OBJ at four times block size, textured from the block atlas.
        place(TerminalMod.BUNKER_BLOCK.method_9564());
        List<Vertex> bunker = drawn("entity_cutout_no_cull", ATLAS);
        // The OBJ is drawn as whole quads.
        assertTrue(bunker.size() >= 4 && bunker.size() % 4 == 0);
        assertInSprite(bunker, sprite("fnaf_terminal:block/bunker"));
        // The crystal lily through GeckoLib with its own texture.
        place(TerminalMod.CRYSTAL_LILY_BLOCK.method_9564());
        assertEquals(72, drawn("entity_cutout_no_cull", new class_2960("fnaf_terminal", "textures/block/crystal_lily.png")).size());
    }

    @Test
    void entityRenderersDrawTheirModels() {
        join(false);
        SubmarineEntity sub = spawn(TerminalMod.SUBMARINE_ENTITY.method_5883(world()), 4.5);
        // Summed over every layer textured from textures/block/, 1008 vertices is 42 cuboids of
        // 24.
        assertEquals(1008, RenderRecorder.LAYERS.entrySet().stream().filter(e -> e.getKey().texture != null && e.getKey().texture.method_12832().startsWith("textures/block/"))
                .mapToInt(e -> e.getValue().size()).sum(), "42 cuboids");
        float[] b = box(drawn("entity_cutout", new class_2960("textures/block/iron_block.png")));
        // At yaw 0 the z extent is more than 1.5 times the x extent.
        assertTrue(b[5] - b[2] > 1.5 * (b[3] - b[0]), "long along z at yaw 0");
        // The bands round the hull's floor (17 wide, half a unit thick) are rings 4 units long, doubled to half a block.
        List<Vertex> metal = drawn("entity_cutout", new class_2960("textures/block/iron_block.png"));
        List<Float> bands = new ArrayList<>();
        // Walks the iron cuboids 24 vertices at a time. Those under 0.07 tall and over 2 wide
        // count as bands, and their z extent is kept.
        for (int i = 0; i < metal.size(); i += 24) {
            float[] part = box(metal.subList(i, i + 24));
            if (part[4] - part[1] < 0.07f && part[3] - part[0] > 2f) bands.add(part[5] - part[2]);
        }
        // Exactly five bands, each 0.5 deep.
        assertTrue(bands.size() == 5 && bands.stream().allMatch(z -> Math.abs(z - 0.5f) < 1e-4f), bands.toString());
        // At yaw 90 the extents swap, so x must now be the long side.
        sub.method_36456(90);
        tick(2);
        b = box(drawn("entity_cutout", new class_2960("textures/block/iron_block.png")));
        assertTrue(b[3] - b[0] > 1.5 * (b[5] - b[2]), "turned with its yaw");
        // Each entity is discarded and two ticks pass, so the next recording holds only the next
        // model.
        sub.method_31472();
        tick(2);

        FloatingResourceEntity resource = spawn(new FloatingResourceEntity(world(), 0, 0, 0, new class_1799(TerminalMod.QUARTZ_ITEM)), 4.5);
        List<Vertex> item = drawn("entity_cutout", ATLAS);
        assertInSprite(item, sprite("fnaf_terminal:item/quartz_item"));
        double before = angle(item.get(0), resource);
        tick(1);
        // Compares the first vertex's heading before and after one tick: ×10, rounded, wrapped
        // into 0–3600 and divided by 10. Going from 10° to 8° gives 2.0, and from −179° to 179°
        // gives −3580, which wraps to 20 and so also gives 2.0.
        assertEquals(2.0, Math.floorMod(Math.round((before - angle(drawn("entity_cutout", ATLAS).get(0), resource)) * 10), 3600) / 10.0, 0.05,
                "spins 2 degrees a tick");
        resource.method_31472();
        tick(2);

        // spawn() ticks once before returning, so the frame is already recorded when the entity is
        // discarded.
        spawn(TerminalMod.BEACON_ENTITY.method_5883(world()), 4.5).method_31472();
        assertEquals(96, drawn("entity_cutout", ATLAS).size());
        assertEquals(48, drawn("beacon_beam_translucent", new class_2960("textures/misc/white.png")).size());
        tick(2);

        spawn(AbyssWormMod.ABYSS_WORM.method_5883(world()), 8.5).method_31472();
        b = box(drawn("entity_cutout_no_cull", new class_2960("fnaf_terminal", "textures/entity/abyss_worm/abyss_worm.png")));
        // Index 1 and 4 are min and max y; the model stands 2.4 blocks tall.
        assertEquals(2.4, b[4] - b[1], 1e-3, "scaled 2.4 times");
        tick(2);
        GlowRayDartEntity adult = TerminalMod.GLOW_RAY_DART.method_5883(world());
        spawn(adult, 4.5).method_31472();
        float adultHeight = height(drawn("entity_cutout_no_cull", new class_2960("fnaf_terminal", "textures/entity/glow_ray_dart/glow_ray_dart.png")));
        tick(2);
        GlowRayDartEntity baby = TerminalMod.GLOW_RAY_DART.method_5883(world());
        baby.method_7217(true);
        spawn(baby, 4.5);
        // The baby uses its own texture and is drawn shorter than the adult, but not flat.
        float babyHeight = height(drawn("entity_cutout_no_cull", new class_2960("fnaf_terminal", "textures/entity/glow_ray_dart_baby/glow_ray_dart_baby.png")));
        assertTrue(babyHeight > 0 && babyHeight < adultHeight, adultHeight + " / " + babyHeight);
    }

    @Test
    void armorRenderersDrawOnTheBodyPartsTheyAreWornOn() {
        join(false);
        client.field_1690.method_31043(class_5498.field_26665);
        player().method_5673(class_1304.field_6169, new class_1799(TerminalMod.REBREATHER_ITEM));
        player().method_5673(class_1304.field_6172, new class_1799(TerminalMod.REGULAR_OXYGEN_TANK));
        player().method_5673(class_1304.field_6166, new class_1799(TerminalMod.FLIPPERS_ITEM));
        tick(1);
        float[] head = worldBox(drawn("entity_cutout", new class_2960("fnaf_terminal", "textures/item/rebreather.png")));
        float[] tank = worldBox(drawn("entity_cutout", ATLAS));
        float[] feet = worldBox(drawn("entity_cutout", new class_2960("fnaf_terminal", "textures/item/flippers.png")));
        assertTrue(head[1] > 1.3 && head[4] < 2.0, "rebreather at the head");
        // The tank's max z stays below 0.5, the player's z, so it sits behind a player facing +z.
        assertTrue(tank[1] > 0.6 && tank[4] < 1.8 && tank[5] < 0.5, "tank on the back (the player faces +z from z 0.5)");
        // The flippers' top is no higher than 0.05 and their bottom above −0.3, around the feet.
        assertTrue(feet[4] <= 0.05 && feet[1] > -0.3, "flippers at the feet");
        assertInSprite(drawn("entity_cutout", ATLAS), sprite("fnaf_terminal:item/regular_oxygen_tank"));
        player().method_5673(class_1304.field_6172, new class_1799(TerminalMod.SMALL_OXYGEN_TANK));
        tick(2);
        // Swapping to the small tank changes the sprite after two ticks while it stays on the
        // back.
        assertInSprite(drawn("entity_cutout", ATLAS), sprite("fnaf_terminal:item/small_oxygen_tank"));
        assertTrue(worldBox(drawn("entity_cutout", ATLAS))[5] < 0.5, "small tank on the back too");
    }

    @Test
    void firstPersonScannerAndBeaconReplaceTheHandItem() throws Exception {
        join(false);
        // As for a player this renderer has not seen yet.
        var lastPlayer = ScannerFirstPersonRenderer.class.getDeclaredField("lastPlayer");
        lastPlayer.setAccessible(true);
        // Clearing the static lastPlayer makes the renderer treat the player as new, which starts
        // the draw-in from below.
        lastPlayer.set(null, null);
        hold(TerminalMod.SCANNER);
        class_2960 skin = new class_2960("textures/entity/player/wide/steve.png");
        assertEquals(24, drawn("entity_cutout_no_cull", skin).size(), "the arm");
        float drawIn = box(drawn("entity_cutout_no_cull", skin))[1];
        tick(10);
        float rest = box(drawn("entity_cutout_no_cull", skin))[1];
        // The arm's lowest point rises more than 0.2 over 10 ticks.
        assertTrue(rest > drawIn + 0.2, "drawn in from below");
        float restX = box(drawn("entity_cutout", ATLAS))[0];
        float inspectX = restX;
        // Follows the smallest left edge of the scanner model until the inspect flag reaches the
        // server, for up to 100 ticks.
        for (int i = 0; i < 100 && !ScannerData.hasScanned(player(), "flag:scanner_inspect_played"); i++) {
            tick(1);
            inspectX = Math.min(inspectX, box(drawn("entity_cutout", ATLAS))[0]);
        }
        assertTrue(ScannerData.hasScanned(player(), "flag:scanner_inspect_played"), "the inspect animation told the server");
        assertTrue(inspectX < restX - 0.2, "brought to the middle while inspected");
        tick(80);
        // After 80 more ticks the scanner is back within 0.05 of where it rested.
        assertEquals(restX, box(drawn("entity_cutout", ATLAS))[0], 0.05, "the inspection plays once");
        // Nothing in the off hand; the beacon is held with both arms.
        player().method_31548().method_5447(0, class_1799.field_8037);
        player().method_31548().method_5447(40, new class_1799(TerminalMod.SCANNER));
        tick(1);
        // With the main hand empty and the scanner only in slot 40, nothing at all is drawn in
        // first person.
        assertTrue(RenderRecorder.LAYERS.isEmpty());
        player().method_31548().method_5447(40, class_1799.field_8037);
        hold(TerminalMod.BEACON_ITEM);
        // The beacon draws two arms of 24 vertices each and its own 96 vertices.
        assertEquals(48, drawn("entity_cutout_no_cull", skin).size(), "two arms");
        assertEquals(96, drawn("entity_cutout", ATLAS).size());
    }

    @Test
    void handIsHiddenOnASubmarineCamera() {
        join(false);
        hold(TerminalMod.QUARTZ_ITEM);
        spawn(TerminalMod.SUBMARINE_ENTITY.method_5883(world()), 3.5);
        // A right click with the submarine in front makes the client pilot it.
        client.pressMouseButton(1);
        client.releaseMouseButton(1);
        tick(2);
        assertTrue(SubmarineEntity.getClientPiloting() != null);
        assertEquals(48, drawn("entity_cutout", ATLAS).size(), "the bunker view keeps the hand");
        client.pressKey(67);
        client.releaseKey(67);
        tick(1);
        // After key 67 the camera index is 0 and no hand item is drawn; after key 86 piloting ends
        // and the item's 48 vertices come back.
        assertEquals(0, SubmarineEntity.getClientPiloting().getCameraIndex());
        assertTrue(drawn("entity_cutout", ATLAS).isEmpty());
        client.pressKey(86);
        client.releaseKey(86);
        tick(2);
        assertEquals(null, SubmarineEntity.getClientPiloting(), "left the submarine");
        assertEquals(48, drawn("entity_cutout", ATLAS).size());
    }

    @Test
    void quadsComeInFoursMissingFaceTexturesAreSkippedAndTheGiantPlantDrawsFromItsBase() throws Exception {
        join(false);
        // A floor as the world generator places it: the bottom block renders the whole 8-block plant.
        for (int dy = 0; dy < 8; dy++) {
            // Only the bottom block has RENDER true, so a single block draws the plant.
            world().method_8652(POS.method_10069(0, dy, 0), TerminalMod.GIANT_PLANT_BLOCK.method_9564().method_11657(GiantPlantBlock.RENDER, dy == 0), 3);
        }
        hold(TerminalMod.SCANNER);
        List<Vertex> plant = drawn("cutout", ATLAS);
        assertEquals(96, plant.size(), "one plant, not eight");
        // The single drawing is 8 blocks tall and starts at world y 0.
        assertEquals(8, height(plant), 1e-3);
        assertEquals(0, worldBox(plant)[1], 1e-3);
        spawn(TerminalMod.SUBMARINE_ENTITY.method_5883(world()), 8.5);
        // Line layers must hold whole pairs of vertices and every other layer whole quads.
        RenderRecorder.LAYERS.forEach((layer, vertices) -> assertEquals(0, vertices.size() % (layer.name.equals("lines") ? 2 : 4), layer.name));
        // A face whose texture the atlas lacks is left out, not drawn as missingno.
        var field = ComplexModelRenderer.class.getDeclaredField("MODEL_CACHE");
        field.setAccessible(true);
        // MODEL_CACHE is a static map, so the entry put here would stay for later tests without
        // the finally below.
        @SuppressWarnings("unchecked")
        Map<class_2960, List<ComplexModelRenderer.ModelElement>> cache = (Map<class_2960, List<ComplexModelRenderer.ModelElement>>) field.get(null);
        float[] uv = {0, 0, 16, 16};
        // One full cube with a north face on the quartz texture and a south face on a texture the
        // atlas lacks.
        cache.put(new class_2960("fnaf_terminal", "quartz"), List.of(new ComplexModelRenderer.ModelElement(new float[] {0, 0, 0}, new float[] {16, 16, 16},
                new float[] {8, 8, 8}, 0, 0, 0, List.of(new ComplexModelRenderer.ModelFace(class_2350.field_11043, new class_2960("fnaf_terminal", "block/quartz"), uv),
                new ComplexModelRenderer.ModelFace(class_2350.field_11035, new class_2960("fnaf_terminal", "block/no_such_texture"), uv)), "")));
        try {
            place(TerminalMod.QUARTZ_BLOCK.method_9564());
            // Only the north face's 4 vertices are drawn.
            assertEquals(4, drawn("cutout", ATLAS).size());
        } finally {
            cache.remove(new class_2960("fnaf_terminal", "quartz"));
        }
    }

    // ── acting as the game does ──

    private void hold(class_1792 item) {
        // Puts the item in slot 0 and ticks once so a frame is recorded with it.
        player().method_31548().method_5447(0, new class_1799(item));
        tick(1);
    }

    private void place(class_2680 state) {
        // POS is first set to another state with a tick in between, so each call replaces what the
        // previous one left, and the second tick records the new block.
        world().method_8652(POS, class_2246.field_10124.method_9564(), 3);
        tick(1);
        world().method_8652(POS, state, 3);
        tick(1);
    }

    private <E extends class_1297> E spawn(E entity, double z) {
        // Places the entity at x 1.5, y 0 and the given z before adding it, then ticks so its
        // first frame is recorded.
        entity.method_5814(1.5, 0, z);
        world().method_8649(entity);
        tick(1);
        return entity;
    }

    /** The item drawn into a 16 px inventory slot at (20, 30), the way screens draw their slots. */
    private List<Vertex> guiItem(class_1792 item) {
        // Clearing first keeps only this item's draws. Callers that need another layer read it
        // with drawn() after calling this.
        RenderRecorder.clear();
        new class_332(client).method_51427(new class_1799(item), 20, 30);
        return RenderRecorder.vertices(ATLAS);
    }

    /** The stack as the game's item renderer draws it in a mode, on a plain matrix stack (model space: a block is 1). */
    private List<Vertex> itemIn(class_1799 stack, class_811 mode) {
        RenderRecorder.clear();
        // Draws on a new class_4587 with light 0xF000F0, so the vertices stay in model space. Only
        // the entity_cutout layer is collected; other layers, such as the beacon's glow, are left
        // out.
        client.method_1480().method_23178(stack, mode, 0xF000F0, class_4608.field_21444, new class_4587(), RenderRecorder.PROVIDER, client.field_1687, 0);
        List<Vertex> out = new ArrayList<>();
        RenderRecorder.LAYERS.forEach((layer, vertices) -> {
            if (layer.name.equals("entity_cutout")) out.addAll(vertices);
        });
        return out;
    }

    // ── reading the frame ──

    /**
     * Each quad winds counter-clockwise toward its normal; when upright, its texture reads as the game's baked quads show it
     * from outside: top edge up on the sides, north on top, south below, and not mirrored.
     */
    private void assertFaces(class_1792 item, class_811 mode, boolean upright) {
        List<Vertex> quads = itemIn(new class_1799(item), mode);
        // The list must be non-empty and made of whole quads.
        assertTrue(!quads.isEmpty() && quads.size() % 4 == 0, item.toString());
        for (int i = 0; i < quads.size(); i += 4) {
            List<Vertex> q = quads.subList(i, i + 4);
            Vector3f n = new Vector3f(q.get(0).nx(), q.get(0).ny(), q.get(0).nz());
            // The turn from corner 0 to 1 to 2, as a cross product, must point along the normal of
            // the first vertex: counter-clockwise seen from the side the face shows.
            Vector3f turn = pos(q.get(1)).sub(pos(q.get(0))).cross(pos(q.get(2)).sub(pos(q.get(1)))).normalize();
            assertTrue(turn.dot(n) > 0.99, item + " quad " + i / 4 + ": wound toward its normal " + n);
            if (!upright) continue;
            // For top and bottom faces "up" on the texture is −z times the sign of ny, so north is
            // at the top of an up face and south at the top of a down face. Side faces use +y.
            Vector3f up = Math.abs(n.y) > 0.9 ? new Vector3f(0, 0, -Math.signum(n.y)) : new Vector3f(0, 1, 0);
            Vector3f topLeft = corner(q, false, false);
            // The corner with smaller u and v must sit above the one with the same u and larger v,
            // and the larger-u corner must lie along up × n. For a south face, n (0, 0, 1) gives
            // up × n = (1, 0, 0), so u grows toward +x and the texture is not mirrored.
            assertTrue(topLeft.sub(corner(q, false, true), new Vector3f()).normalize().dot(up) > 0.9
                    && corner(q, true, false).sub(topLeft).normalize().dot(up.cross(n).normalize()) > 0.9,
                    item + " quad " + i / 4 + " facing " + n + ": texture upright, not mirrored");
        }
    }

    /** The position of the quad's corner with the greater or smaller u and v. */
    private static Vector3f corner(List<Vertex> q, boolean maxU, boolean maxV) {
        // Splits the quad's vertices at the middle of their u and v ranges; c.u() > u == maxU
        // reads as (c.u() > u) == maxU.
        float u = (min(q, Vertex::u) + max(q, Vertex::u)) / 2, v = (min(q, Vertex::v) + max(q, Vertex::v)) / 2;
        return pos(q.stream().filter(c -> c.u() > u == maxU && c.v() > v == maxV).findFirst().orElseThrow());
    }

    private static Vector3f pos(Vertex v) {
        return new Vector3f(v.x(), v.y(), v.z());
    }

    private static List<Vertex> drawn(String layer, class_2960 texture) {
        List<Vertex> out = new ArrayList<>();
        RenderRecorder.LAYERS.forEach((l, vertices) -> {
            // Objects.equals lets a null texture match layers that have none, as drawn("lines",
            // null) uses.
            if (l.name.equals(layer) && Objects.equals(l.texture, texture)) out.addAll(vertices);
        });
        return out;
    }

    private class_1058 sprite(String id) {
        return client.method_1554().method_24153(ATLAS).method_4608(new class_2960(id));
    }

    private static void assertInSprite(List<Vertex> vertices, class_1058 s) {
        // Allows 1e-6 of rounding at each sprite edge and fails on an empty list, so drawing
        // nothing never passes.
        assertTrue(!vertices.isEmpty() && vertices.stream().allMatch(v -> v.u() >= s.method_4594() - 1e-6 && v.u() <= s.method_4577() + 1e-6
                && v.v() >= s.method_4593() - 1e-6 && v.v() <= s.method_4575() + 1e-6), "UVs inside " + s.method_45851());
    }

    /** min x, y, z, max x, y, z as drawn: relative to the camera in the world, to the eye in the hand, screen pixels in the GUI. */
    private static float[] box(List<Vertex> vertices) {
        // Returns min x, min y, min z, max x, max y, max z; index 4 is the top and index 5 the
        // largest z. An empty list gives NaN in all six.
        return new float[] {min(vertices, Vertex::x), min(vertices, Vertex::y), min(vertices, Vertex::z), max(vertices, Vertex::x), max(vertices, Vertex::y), max(vertices, Vertex::z)};
    }

    /** The box in world coordinates (for what the world's frame drew). */
    private float[] worldBox(List<Vertex> vertices) {
        class_243 cam = client.field_1773.method_19418().method_19326();
        float[] b = box(vertices);
        // i % 3 picks the camera's x, y or z, so indices 0 and 3 get x, 1 and 4 get y, and 2 and 5
        // get z.
        for (int i = 0; i < 6; i++) b[i] += (float) (i % 3 == 0 ? cam.field_1352 : i % 3 == 1 ? cam.field_1351 : cam.field_1350);
        return b;
    }

    /** Corner positions around the centre of POS, as sorted strings; mirrored = turned half round about the vertical axis. */
    private List<String> corners(List<Vertex> vertices, boolean mirrored) {
        class_243 cam = client.field_1773.method_19418().method_19326();
        int sign = mirrored ? -1 : 1;
        // x and z are measured from POS's centre and y from its bottom. Mirroring negates x and z,
        // a half turn about the vertical. The added 0.0 turns −0.0 into 0.0, so equal corners
        // format alike. Sorting makes the list independent of vertex order.
        return vertices.stream().map(v -> String.format("%.3f %.3f %.3f", sign * (v.x() + cam.field_1352 - POS.method_10263() - 0.5) + 0.0,
                v.y() + cam.field_1351 - POS.method_10264(), sign * (v.z() + cam.field_1350 - POS.method_10260() - 0.5) + 0.0)).sorted().toList();
    }

    /** The vertex's heading in degrees around the entity's vertical axis. */
    private double angle(Vertex v, class_1297 entity) {
        class_243 cam = client.field_1773.method_19418().method_19326();
        // atan2(dz, dx) in world coordinates around the entity's position, in degrees from −180 to
        // 180.
        return Math.toDegrees(Math.atan2(v.z() + cam.field_1350 - entity.method_23321(), v.x() + cam.field_1352 - entity.method_23317()));
    }

    /** The characters drawn in the world or hand (not the HUD's screen pixels): each glyph's cell on the 16x16 ASCII sheet. */
    private static String worldText() {
        List<Vertex> vertices = drawn("text", new class_2960("textures/font/ascii.png"));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < vertices.size(); i += 4) {
            // Quads whose first vertex lies more than 8 units from x 0 are skipped, which drops
            // text drawn in screen pixels.
            if (Math.abs(vertices.get(i).x()) > 8) continue;
            // Row = v × 16 and column = u × 16 on the 16 by 16 sheet, and the character code is
            // row × 16 + column. v 0.1875 and u 0.3125 give 3 × 16 + 5 = 53, the digit 5.
            out.append((char) (Math.round(vertices.get(i).v() * 16) * 16 + Math.round(vertices.get(i).u() * 16)));
        }
        return out.toString();
    }

    private static float min(List<Vertex> vertices, ToDoubleFunction<Vertex> f) {
        // An empty list gives NaN, which fails every comparison it reaches.
        return (float) vertices.stream().mapToDouble(f).min().orElse(Double.NaN);
    }

    private static float max(List<Vertex> vertices, ToDoubleFunction<Vertex> f) {
        return (float) vertices.stream().mapToDouble(f).max().orElse(Double.NaN);
    }


    private static float height(List<Vertex> vertices) {
        // The vertical extent of the vertices; NaN when the list is empty.
        return max(vertices, Vertex::y) - min(vertices, Vertex::y);
    }
}
