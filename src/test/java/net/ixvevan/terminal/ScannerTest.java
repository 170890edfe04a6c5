/*
 * Runs the scanner and the PDA database end to end on the simulated client and server from
 * GameTestBase: scans made by holding use on a block, scans sent as packets, zone and structure
 * entries, the held item's screen and sweep, and the Tab screen. Each test first wipes the static
 * scan state through reflection, then joins, acts through client input or packets, and ticks so
 * both sides handle the result. The helpers pace ticks to real time, because the scanner counts
 * its steps by the wall clock, and they read back geometry and glyphs that RenderRecorder captured
 * during drawing.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.ixvevan.terminal.client.ScannerDatabaseScreen;
import net.minecraft.RenderRecorder;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3417;

/** Issue 9: the scanner and the PDA's database. */
class ScannerTest extends GameTestBase {
    /**
     * The registry id used both as the ScanTarget tag value and as the entry in the scanned lists.
     */
    private static final String QUARTZ = "fnaf_terminal:quartz";

    /** The mod keeps the scan lists and the client's scan in static memory for the life of the JVM; each test starts as a fresh game. */
    @BeforeEach
    void forgetScans() throws Exception {
        // The fields are private and static, so the field objects need setAccessible and get/set
        // take null; serverDatabase must stay a Map or the cast below fails.
        Field database = ScannerData.class.getDeclaredField("serverDatabase"), target = ScannerItem.class.getDeclaredField("activeScanId");
        Field progress = ScannerItem.class.getDeclaredField("activeScanProgress");
        database.setAccessible(true);
        target.setAccessible(true);
        progress.setAccessible(true);
        ((Map<?, ?>) database.get(null)).clear();
        // An empty target id with zero progress is the idle state; set() needs a String and an int
        // here or it throws IllegalArgumentException.
        target.set(null, "");
        progress.set(null, 0);
        ScannerData.setClientScans(List.of());
    }

    @Test
    void holdingUseWithTheScannerOnQuartzScansItInAboutThreeSecondsOnce() throws InterruptedException {
        join(true);
        tick(40);
        class_2338 quartz = new class_2338(0, 2005, 4);
        world().method_8652(quartz, TerminalMod.QUARTZ_BLOCK.method_9564(), 3);
        startScanning(quartz);
        long start = System.currentTimeMillis();
        // Capped at 100 paced ticks (about 5 s) so a scan that never finishes still ends the loop;
        // it stops on the first tick hasScan is true, so took measures the time to completion.
        for (int i = 0; i < 100 && !ScannerData.hasScan(QUARTZ); i++) tickAtGameSpeed(1);
        long took = System.currentTimeMillis() - start;
        // 60 steps of at least 45 ms; a slow machine may take a little longer than the game's 3 s.
        assertTrue(took >= 2700 && took < 5000, "scanned in " + took + " ms");
        assertTrue(ScannerData.getScannedList(player()).contains(QUARTZ));
        // The newest overlay message is the last in the list, so this is the one the completed
        // scan pushed.
        class_2561 message = client.field_1724.overlayMessages.get(client.field_1724.overlayMessages.size() - 1);
        assertEquals("Scan complete: Quartz", message.getString());
        assertEquals(class_124.field_1060.getColorValue(), message.getStyle().getColor());
        assertTrue(client.method_1483().getPlayed().stream().anyMatch(s -> s.getId().equals(class_3417.field_14627.method_14833())));
        // Exactly 15 particles of this effect, so a second burst from a repeated completion would
        // fail here.
        assertEquals(15, client.field_1687.particles.stream().filter(p -> p.effect() == class_2398.field_11207).count());

        // Use is still held on the same quartz, so these ten ticks check that an entry already in
        // the list never restarts progress.
        tickAtGameSpeed(10);
        assertEquals(0, ScannerItem.getActiveScanProgress(), "an already scanned target is not scanned again");
        assertTrue(hasText("Quartz") && hasText("Already scanned"));
    }

    @Test
    void theServerRecordsAScanSyncsItAndSendsTheListAgainWhenThePlayerJoins() {
        join(false);
        // The packet goes from client to server, and two ticks let the server record it and sync
        // the list back.
        sendScan("fnaf_terminal:plate_coral");
        tick(2);
        assertEquals(List.of("fnaf_terminal:plate_coral"), ScannerData.getScannedList(player()));
        assertTrue(ScannerData.hasScan("fnaf_terminal:plate_coral"));

        // The client list the game kept from before is emptied, so only the sync on joining can fill it.
        ScannerData.setClientScans(List.of());
        // The client list was just cleared, so only a sync sent while joining again can make
        // hasScan true.
        rejoin(false);
        tick(1);
        assertTrue(ScannerData.hasScan("fnaf_terminal:plate_coral"));
    }

    @Test
    void enteringTheSafeShallowsOrTheDeadZoneAddsItsEntry() {
        join(false);
        // A plain world with the mode on: the dead zone starts 1000 blocks out, where the mod's world would first
        // generate chunks 4000 blocks deep (seconds of work) only to be stood in.
        TerminalMod.subnauticaMode = true;
        tick(2);
        assertEquals(List.of("zone:safe_shallows"), ScannerData.getScannedList(player()));
        // The spot's x alone is under 1000, but its horizontal distance from the origin is about
        // 1000.5 (999.5² + 45.5² ≈ 1000.5²), and the test expects the dead zone entry there.
        player().method_23327(999.5, 0, 45.5);
        tick(2);
        assertEquals(List.of("zone:safe_shallows", "zone:dead_zone"), ScannerData.getScannedList(player()));
    }

    @Test
    void aGeneratedStructuresMarkerKeepsItsBoundsAndAddsItsEntryForAPlayerInside() {
        join(true);
        // Chunk 25 covers block x 400 to 415; loading it before and after the rejoin means the
        // marker found below is the one read back from the saved chunk.
        world().getChunk(25, 0);
        rejoin(true);
        world().getChunk(25, 0);
        TerminalMod.StructureMarkerBlockEntity marker = (TerminalMod.StructureMarkerBlockEntity) world().getBlockEntities().stream()
                .filter(e -> e instanceof TerminalMod.StructureMarkerBlockEntity).findFirst().orElseThrow();
        assertEquals("structure:sporotsvet", marker.structureId, "the marker read its id and bounds back from the saved chunk");
        player().method_5875(true);
        // Half a block outside the marker's min x face, then half a block inside on every axis, so
        // the entry must appear only on crossing the bound.
        player().method_23327(marker.minX - 0.5, marker.minY + 0.5, marker.minZ + 0.5);
        tick(2);
        assertFalse(ScannerData.getScannedList(player()).contains("structure:sporotsvet"), "not yet inside");
        player().method_23327(marker.minX + 0.5, marker.minY + 0.5, marker.minZ + 0.5);
        tick(2);
        assertTrue(ScannerData.getScannedList(player()).contains("structure:sporotsvet"));
    }

    @Test
    void theHeldScannerShowsTheRunningScanOnItsScreenAndAroundTheBlock() throws InterruptedException {
        join(false);
        class_2338 quartz = new class_2338(0, 0, 2);
        world().method_8652(quartz, TerminalMod.QUARTZ_BLOCK.method_9564(), 3);
        startScanning(quartz);
        tickAtGameSpeed(30);
        class_2487 nbt = client.field_1724.method_6047().method_7969();
        assertEquals(QUARTZ, nbt.method_10558("ScanTarget"));
        int progress = nbt.method_10550("ScanProgress");
        // Thirty ticks at 20 a second is 1.5 s of a 60-step scan, about 30 steps; the 15 to 45
        // window leaves room for timing.
        assertTrue(progress > 15 && progress < 45, "progress " + progress);
        // The percent is progress/60*100 truncated, so 30 steps shows "50%", and the glyphs drawn
        // in this color must spell exactly that.
        assertEquals((int) (progress / 60.0f * 100) + "%", glyphs(0xFF00FFFF));

        // The sweep across the block stands at the height of the progress, in world space relative to the camera.
        class_243 camera = client.field_1773.method_19418().method_19326();
        // The sweep runs from 0.002 below the block to 0.002 above it; at 30 steps it stands at
        // -0.002 + 0.502 = 0.5, and the block's y of 0 makes this its world height.
        float sweepY = -0.002f + 1.004f * progress / 60.0f;
        // Vertices are recorded relative to the camera, so the camera is subtracted; only vertices
        // at sweep height on the two widened z faces (z 1.998 and 3.002) count.
        assertEquals(8, lines().stream().filter(v -> Math.abs(v.y() - (sweepY - camera.field_1351)) < 1e-4
                && Math.abs(v.z() - (2 - 0.002 - camera.field_1350)) < 1e-4 || Math.abs(v.y() - (sweepY - camera.field_1351)) < 1e-4
                && Math.abs(v.z() - (3.002 - camera.field_1350)) < 1e-4).count());
    }

    @Test
    void thePdaOpensOnTabWithWorkingSlotsAndListsOnlyScannedEntriesWithNameImageAndWrappedDescription() {
        join(false);
        // One entry each for the zone, flora and minerals, and fauna tabs.
        for (String id : new String[] {"zone:dead_zone", QUARTZ, "minecraft:cod"}) sendScan(id);
        player().method_31548().method_5447(9, new class_1799(TerminalMod.TITANIUM_ITEM));
        tick(2);
        // A press, one tick and a release make the key seen by exactly one tick.
        client.pressKey(GLFW.GLFW_KEY_TAB);
        tick(1);
        client.releaseKey(GLFW.GLFW_KEY_TAB);
        assertInstanceOf(ScannerDatabaseScreen.class, client.field_1755);

        RenderRecorder.Item titanium = RenderRecorder.ITEMS.stream().filter(i -> i.stack().method_31574(TerminalMod.TITANIUM_ITEM)).findFirst().orElseThrow();
        // The first click takes the stack from the centre of its 16 px icon, the second drops it
        // 18 px right, one slot over.
        client.clickMouse(titanium.x() + 8, titanium.y() + 8, 0);
        client.clickMouse(titanium.x() + 18 + 8, titanium.y() + 8, 0);
        tick(1);
        assertTrue(player().method_31548().method_5438(9).method_7960());
        assertTrue(player().method_31548().method_5438(10).method_31574(TerminalMod.TITANIUM_ITEM), "moved one slot right");

        clickText("Database", 0);
        assertTrue(hasText("Dead Zone"));
        clickText("Dead Zone", 0);
        assertTrue(RenderRecorder.TEXTURES.stream().anyMatch(t -> t.texture().toString().equals("fnaf_terminal:textures/gui/database/zone_dead_zone.png")));
        // Only text in the region right of x 200 and below y 160 is taken as the description,
        // which must wrap into these three lines.
        List<String> description = RenderRecorder.TEXTS.stream().filter(t -> t.screenX() > 200 && t.screenY() > 160).map(RenderRecorder.Text::text).toList();
        assertEquals(List.of("Open water beyond 1000 m from", "the lifepod.", "Large predators roam here."), description);
        clickText("Flora & minerals", 0);
        assertTrue(hasText("Quartz"));
        assertFalse(hasText("Sour Mushroom"));
        clickText("Fauna", 0);
        // The name comes from the item registry first, where minecraft:cod is the raw fish.
        assertTrue(hasText("Raw Cod") && !hasText("Raw Salmon"));

        // A Tab press while the screen is open closes it at once, before any tick.
        client.pressKey(GLFW.GLFW_KEY_TAB);
        assertNull(client.field_1755);
        client.releaseKey(GLFW.GLFW_KEY_TAB);
        client.pressKey(GLFW.GLFW_KEY_TAB);
        tick(1);
        client.releaseKey(GLFW.GLFW_KEY_TAB);
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.field_1755);
    }

    @Test
    void onlyAScannableTargetInSightMakesProgressAndASecondScanAddsNothing() throws InterruptedException {
        join(false);
        class_2338 quartz = new class_2338(0, 0, 2);
        world().method_8652(quartz, TerminalMod.QUARTZ_BLOCK.method_9564(), 3);
        // A pitch of 90 looks straight down, where the target below the player is stone.
        client.field_1724.method_36457(90);
        startScanning(new class_2338(0, -1, 0));
        tickAtGameSpeed(10);
        assertEquals(0, ScannerItem.getActiveScanProgress(), "stone is not scannable");

        lookAt(0.5, 0.5, 2.5);
        tickAtGameSpeed(10);
        assertTrue(ScannerItem.getActiveScanProgress() >= 8);
        // Looking away for longer than the scanner's half-second grace starts the scan over.
        lookAt(0.5, -0.5, 0.5);
        // Twelve paced ticks are 600 ms away, past the grace, so on looking back the count
        // restarts from zero and two ticks give at most 2.
        tickAtGameSpeed(12);
        lookAt(0.5, 0.5, 2.5);
        tickAtGameSpeed(2);
        assertTrue(ScannerItem.getActiveScanProgress() <= 2, "the scan starts over");

        sendScan(QUARTZ);
        // The second packet for the same id must not add a duplicate entry.
        sendScan(QUARTZ);
        tick(2);
        assertEquals(List.of(QUARTZ), ScannerData.getScannedList(player()));
    }

    // ── helpers ──

    /** Puts a scanner in the selected hotbar slot, looks at the block's middle and holds the use key. */
    private void startScanning(class_2338 target) {
        player().method_31548().method_5447(player().method_31548().field_7545, new class_1799(TerminalMod.SCANNER));
        lookAt(target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5);
        tick(1);
        // The button is never released, so use stays held for the rest of the test.
        client.pressMouseButton(1);
    }

    /** The scanner times its steps by the wall clock, so these ticks run at the game's pace of 20 a second. */
    private void tickAtGameSpeed(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            // The deadline is set before the tick, so the tick's own time counts toward the 50 ms;
            // max(0, …) keeps a tick slower than 50 ms from passing a negative value, which
            // Thread.sleep rejects.
            long next = System.currentTimeMillis() + 50;
            tick(1);
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    private void sendScan(String id) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(id);
        ClientPlayNetworking.send(TerminalMod.ADD_SCAN_PACKET, buf);
    }

    private List<RenderRecorder.Vertex> lines() {
        // Vertices recorded for the class_1921.method_23594 layer; orElseThrow fails the test if
        // nothing was drawn in it.
        return RenderRecorder.LAYERS.entrySet().stream().filter(e -> e.getKey() == class_1921.method_23594()).findFirst().orElseThrow().getValue();
    }

    /** The characters of the glyph quads drawn in the given color (the font is a 16x16 grid of cells). */
    private static String glyphs(int color) {
        StringBuilder text = new StringBuilder();
        for (var layer : RenderRecorder.LAYERS.entrySet()) {
            if (!layer.getKey().name.equals("text")) continue;
            List<RenderRecorder.Vertex> vertices = layer.getValue();
            // Each glyph is a quad of four vertices; the first vertex's u and v pick the cell, and
            // column + 16 * row gives the character, so column 0 of row 3 gives 48, the digit '0'.
            for (int i = 0; i < vertices.size(); i += 4) {
                RenderRecorder.Vertex v = vertices.get(i);
                if (v.color() == color) text.append((char) (Math.round(v.u() * 16) + 16 * Math.round(v.v() * 16)));
            }
        }
        return text.toString();
    }
}
