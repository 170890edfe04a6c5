/*
 * Plays beacons through a real game session built by GameTestBase: each test joins a world, stands
 * the player with standOnFloor, then spawns beacon entities or hands over a beacon item, and moves
 * time on with tick, server.tick, clicks and key presses before asserting on entities, screens and
 * RenderRecorder output. beacons() and spawnBeacon are the shared ways in and out of the world;
 * beaconItem builds the tagged stack a throw reads. The waypoint tests read the shared
 * BeaconWaypointManager.INSTANCE and the recorded texts and textures, so frame() or
 * client.render() must run between a change and the assertion on what is drawn.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.ixvevan.terminal.client.BeaconFirstPersonRenderer;
import net.ixvevan.terminal.client.BeaconLabelScreen;
import net.ixvevan.terminal.client.BeaconWaypointManager;
import net.ixvevan.terminal.client.ScannerDatabaseScreen;
import net.ixvevan.terminal.entity.BeaconEntity;
import net.minecraft.RenderRecorder;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_2680;

/** Beacons and waypoints (issue 11): throw, drift, pick up, rename, and the HUD and PDA markers. */
class BeaconTest extends GameTestBase {
    /**
     * Floor state for the tests that join with join(true), the world type whose bunker the
     * waypoint list always starts with.
     */
    private static final class_2680 WATER = class_2246.field_10382.method_9564();

    /**
     * Removed beacons are filtered out, and the search box is the player's own box grown by 64
     * each way, so a beacon farther off is not found; callers that read get(0) keep only one live
     * beacon nearby.
     */
    private List<BeaconEntity> beacons() {
        return world().method_8390(BeaconEntity.class, player().method_5829().method_1014(64), e -> !e.method_31481());
    }

    /**
     * The label is set before the entity is added, so the beacon carries it from its first tick
     * and no rename path is involved.
     */
    private BeaconEntity spawnBeacon(double x, double y, double z, String label) {
        BeaconEntity beacon = new BeaconEntity(world(), x, y, z);
        beacon.setLabel(label);
        world().method_8649(beacon);
        return beacon;
    }

    /**
     * The tag keys BeaconLabel and BeaconUUID are what the thrown entity must take over; the throw
     * test compares both against the returned beacon.
     */
    private static class_1799 beaconItem(String label, UUID id) {
        class_1799 stack = new class_1799(TerminalMod.BEACON_ITEM);
        stack.method_7948().method_10582("BeaconLabel", label);
        stack.method_7948().method_25927("BeaconUUID", id);
        return stack;
    }

    @Test
    void usingABeaconThrowsItAtTick22AndTakesItFromTheHandAtTick46() {
        join(false);
        standOnFloor(0, 1, 0, class_2246.field_10124.method_9564());
        UUID id = UUID.randomUUID();
        hold(beaconItem("Home", id));
        tick(1);
        // Right click with the beacon in hand; the animation timer must already be running before
        // any entity exists.
        click(1);
        assertTrue(BeaconFirstPersonRenderer.activateTimer > 0, "the throw animation runs");
        // Tick 21 after the click: still no beacon, so the throw waits on the animation rather
        // than happening on use.
        tick(20);
        assertTrue(beacons().isEmpty());
        // Tick 22: exactly one beacon, carrying the item's id and label.
        tick(1);
        BeaconEntity beacon = beacons().get(0);
        assertEquals(id, beacon.getBeaconId());
        assertEquals("Home", beacon.getLabel());
        class_243 eyes = new class_243(player().method_23317(), player().method_23320(), player().method_23321());
        // The spawn point is the eye position plus 1.5 times the look vector, allowed 0.2 blocks
        // of error.
        assertTrue(beacon.method_19538().method_1022(eyes.method_1019(player().method_5720().method_1021(1.5))) < 0.2, "1.5 blocks before the eyes");
        // The thrown beacon stays in the hand through tick 45 and leaves it on tick 46.
        tick(23);
        assertEquals(1, player().method_6047().method_7947());
        tick(1);
        assertTrue(player().method_6047().method_7960());
    }

    @Test
    void aBeaconBobsInWaterFallsInAirIsPushedAndRightClickTakesItBackWithItsIdAndLabel() {
        join(true);
        standOnFloor(-20, 1996, -20, WATER);
        BeaconEntity floating = spawnBeacon(-22.5, 1994, -16.5, "Float");
        BeaconEntity falling = spawnBeacon(-19.5, 1998.5, -17.5, "Fall");
        // Flag 3 updates neighbours and clients; the block at the beacon and the one above become
        // the floor state used elsewhere, so the Fall beacon has nothing to rest in and must drop.
        world().method_8652(falling.method_24515(), class_2246.field_10124.method_9564(), 3);
        world().method_8652(falling.method_24515().method_10084(), class_2246.field_10124.method_9564(), 3);
        // Eight server ticks only: the drop below 1998.2 is measured on the server entity.
        for (int i = 0; i < 8; i++) server.tick();
        assertTrue(falling.method_23318() < 1998.2, "falls in air: " + falling.method_23318());
        // Sixty ticks in all before the bob is measured, so the Float beacon has settled in the
        // water.
        for (int i = 0; i < 52; i++) server.tick();
        double start = floating.method_23318(), low = start, high = start;
        // 126 ticks at 0.05 a tick give a phase of 6.3, close to a full turn of 6.28, hence the
        // 0.05 tolerance on the end height.
        for (int i = 0; i < 126; i++) {
            server.tick();
            low = Math.min(low, floating.method_23318());
            high = Math.max(high, floating.method_23318());
        }
        // The bob's phase goes 0.05 a tick: after 126 ticks it is back where it was.
        assertTrue(high - low > 0.2 && high - low < 2.5 && Math.abs(floating.method_23318() - start) < 0.05, "bobs: " + low + " .. " + high);
        // Both are discarded so the push and pickup checks see only the beacons spawned next.
        floating.method_31472();
        falling.method_31472();

        // Spawned 0.4 blocks in z from where the pickup beacon's x lies and almost at the player's
        // feet; after 30 ticks it must be over a block away.
        BeaconEntity beacon = spawnBeacon(-19.5, 1996.2, -19.9, "Spot");
        tick(30);
        assertTrue(beacon.method_19538().method_1022(player().method_19538()) > 1.0, "pushed away from the player");

        // A separate beacon for the pickup, with its id read now because the entity is gone once
        // picked up.
        beacon = spawnBeacon(-19.5, 1996, -17.5, "Spot");
        UUID id = beacon.getBeaconId();
        tick(20);
        // Aiming 0.4 above the beacon's base puts the crosshair on its body.
        lookAt(beacon.method_23317(), beacon.method_23318() + 0.4, beacon.method_23321());
        click(1);
        assertTrue(beacon.method_31481());
        // The returned beacon is expected in inventory slot 9, with the entity's id and label
        // copied back into its tag.
        class_1799 item = player().method_31548().method_5438(9);
        assertTrue(item.method_31574(TerminalMod.BEACON_ITEM));
        assertEquals(id, BeaconItem.getBeaconUUID(item));
        assertEquals("Spot", BeaconItem.getBeaconLabel(item));
    }

    @Test
    void hittingABeaconRenamesItWithDoneAndCancelOrEscapeChangeNothing() {
        join(false);
        standOnFloor(0, 1, 0, class_2246.field_10124.method_9564());
        // A block under the beacon gives it a resting place at y 1.125 instead of falling.
        world().method_8652(new net.minecraft.class_2338(0, 0, 2), class_2246.field_10340.method_9564(), 3);
        BeaconEntity beacon = spawnBeacon(0.5, 1.125, 2.5, "Old");
        tick(25);
        lookAt(0.5, 1.4, 2.5);
        // Left click is the hit that opens the rename screen on the next tick.
        click(0);
        tick(1);
        assertInstanceOf(BeaconLabelScreen.class, client.field_1755);
        // Three backspaces clear "Old" before the new text is typed.
        for (int i = 0; i < 3; i++) client.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        // The spaces around the name are typed on purpose: the stored label is "Reef", so the edit
        // is trimmed.
        for (char c : " Reef ".toCharArray()) client.typeChar(c);
        // Done; the screen closes at once, and the label changes one tick later on the server.
        client.clickMouse(177, 155, 0);
        assertNull(client.field_1755);
        tick(1);
        assertEquals("Reef", beacon.getLabel());

        click(0);
        tick(1);
        client.typeChar('X');
        // Cancel, at the same height as Done and 110 pixels right of it; the typed X must be
        // dropped.
        client.clickMouse(287, 155, 0);
        click(0);
        tick(1);
        client.typeChar('Y');
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.field_1755);
        tick(2);
        assertEquals("Reef", beacon.getLabel());

        // A screen still open for this beacon entity id but holding another beacon's id (the entity ids were reused).
        client.method_1507(new BeaconLabelScreen(beacon.method_5628(), "Reef", UUID.randomUUID()));
        client.typeChar('Z');
        // Done on the mismatched screen; the label must stay Reef, so the rename is matched on the
        // beacon id and not the entity id alone.
        client.clickMouse(177, 155, 0);
        tick(2);
        assertEquals("Reef", beacon.getLabel());
    }

    @Test
    void beaconsAndTheBunkerAreWaypointsOnTheHudAndInThePdaMarkers() throws InterruptedException {
        join(true);
        standOnFloor(-20, 1996, -20, WATER);
        // Nine blocks along z from the player, far enough to be drawn, and the distance text reads
        // "9 м".
        spawnBeacon(-19.5, 1996.5, -10.5, "Reef");
        tick(2);
        frame();
        assertTrue(texts().contains("Reef"), texts().toString());
        assertTrue(texts().contains("9 м"), texts().toString());
        // Both icon textures must appear in one recorded frame: one for the beacon and one for the
        // bunker waypoint.
        assertTrue(RenderRecorder.TEXTURES.stream().anyMatch(t -> t.texture().method_12832().endsWith("beacon_icon_marker.png")));
        assertTrue(RenderRecorder.TEXTURES.stream().anyMatch(t -> t.texture().method_12832().endsWith("beacon_icon_bunker.png")));

        // Two blocks from the player, inside the four-block limit under which the HUD skips a
        // waypoint.
        spawnBeacon(-19.5, 1996.5, -17.5, "Near");
        tick(2);
        frame();
        assertFalse(texts().contains("Near"), "a waypoint within 4 blocks is not shown");

        // Quartz in the inventory slot that lies, hidden, under the Reef row of the markers tab.
        player().method_31548().method_5447(12, new class_1799(TerminalMod.QUARTZ_ITEM, 3));
        tick(1);
        // Tab pressed, ticked and released opens the scanner database screen.
        client.pressKey(GLFW.GLFW_KEY_TAB);
        tick(1);
        client.releaseKey(GLFW.GLFW_KEY_TAB);
        assertInstanceOf(ScannerDatabaseScreen.class, client.field_1755);
        // Opens the markers tab, whose rows list each waypoint with its distance in brackets.
        client.clickMouse(365, 40, 0);
        client.render();
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Reef [9 м]")), texts().toString());
        // The near waypoint is hidden only on the HUD; the markers list still has it.
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("Near [")), texts().toString());
        List<BeaconWaypointManager.Waypoint> waypoints = BeaconWaypointManager.INSTANCE.getWaypoints();
        // The bunker waypoint sorts first, so Reef is index 1 in the live list the screen edits.
        assertEquals(BeaconWaypointManager.WaypointType.BUNKER, waypoints.get(0).type);
        BeaconWaypointManager.Waypoint reef = waypoints.get(1);
        // Clicking the Reef row must not reach the inventory slot under it, whose three quartz
        // stay put.
        client.clickMouse(127, 110, 0);
        assertEquals(3, client.field_1724.method_31548().method_5438(12).method_7947(), "the row's click leaves the hidden slot alone");
        // Selects the red colour field; a backspace and "200" leave the waypoint's red at 200 as
        // typed.
        client.clickMouse(67, 210, 0);
        client.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        for (char c : "200".toCharArray()) client.typeChar(c);
        assertEquals(200, reef.colorR);
        // The control at the right of the Reef row's height turns the waypoint's visibility off.
        client.clickMouse(424, 110, 0);
        assertFalse(reef.visible);
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        frame();
        assertFalse(texts().contains("Reef"), "a hidden waypoint is not drawn");
    }

    @Test
    void anotherWorldListsNoneOfTheLastWorldsBeacons() throws IOException {
        join(false);
        standOnFloor(200, 1, 0, class_2246.field_10124.method_9564());
        spawnBeacon(200.5, 1.125, 2.5, "Elsewhere");
        tick(2);
        // Two waypoints: the bunker one that every world lists and the beacon just spawned.
        assertEquals(2, BeaconWaypointManager.INSTANCE.getWaypoints().size());
        client.disconnect();
        try (Stream<Path> files = Files.walk(runDir.resolve("saves"))) {
            // Reverse order visits files before the folders that hold them, so each folder is
            // empty when deleted and the next join makes a fresh world.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        join(false);
        tick(1);
        // Only the bunker waypoint remains, so nothing of the old world's beacons lives on in the
        // manager.
        assertEquals(List.of(BeaconWaypointManager.WaypointType.BUNKER), BeaconWaypointManager.INSTANCE.getWaypoints().stream().map(w -> w.type).toList());
    }

    /** A frame 0.1 s after the last one, so the waypoints fade by the overlay's full step. */
    private void frame() throws InterruptedException {
        // Sleeping 101 ms keeps each gap above 0.1 s; five such renders give the waypoints several
        // full fade steps before texts() is read.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(101);
            client.render();
        }
    }
}
