/*
 * Exercises the submarine from the pilot's side, driving the client with simulated clicks and keys
 * and checking both the server entity and the client's copy from
 * SubmarineEntity.getClientPiloting. Most tests begin with enter, which fills a pool with water,
 * summons the hull, aims the player at it and right-clicks it. press and hold put a key down for
 * one tick or for a given number of ticks. The static PILOTS map, keyed by each player's
 * method_5667 value, is the state shared across tests and is emptied before each one. Camera index
 * -1 is the interior, C and X step through the hull cameras and wrap, F cycles the light mode and
 * V leaves the hull.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.ixvevan.terminal.entity.SubmarineEntity;
import net.minecraft.RenderRecorder;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_5498;

/** The submarine (issue 12): enter, cameras and their HUD, piloting, lights, exit. */
class SubmarineTest extends GameTestBase {
    /**
     * The hull summoned by summonInDeepWater; each test replaces it.
     */
    private SubmarineEntity sub;

    /**
     * The server's pilot registry is static, so it outlives a world in one game run (a pilot who leaves a world
     * without exiting stays registered): each test starts with it empty, as a fresh game does.
     */
    @BeforeEach
    void freshGame() {
        SubmarineEntity.PILOTS.clear();
    }

    /**
     * A plain world (the job needs no generated ocean) or one of the mod's type, with a pool 213 blocks deep around a
     * summoned submarine, and the player on a floor south of it, looking at it.
     */
    private void summonInDeepWater(boolean modWorld) {
        // Joins first, so every world() call below refers to the newly joined world.
        join(modWorld);
        // The pool stretches to z = -30, north of the hull, which gives the steering test room:
        // forward travel is toward negative z, at most 6 blocks in 40 ticks.
        for (int x = -2; x <= 2; x++)
            for (int z = -30; z <= 3; z++)
                for (int y = 1; y <= 215; y++) world().method_8652(new class_2338(x, y, z), class_2246.field_10382.method_9564(), 16);
        // The floor block at (0, 1, 5) lies south of the hull, which sits at z = 1.5.
        standOnFloor(0, 1, 5, class_2246.field_10124.method_9564());
        sub = TerminalMod.SUBMARINE_ENTITY.method_5883(world());
        // The hull stands at the centre of block (0, 3, 1); the aim point below is one block
        // higher, so a right-click lands on the hull.
        sub.method_5814(0.5, 3, 1.5);
        world().method_8649(sub);
        lookAt(0.5, 4, 1.5);
        // One tick lets the new entity reach the client before anything clicks it.
        tick(1);
    }

    private void enter() {
        summonInDeepWater(false);
        // Right mouse button on the hull the player is looking at.
        click(1);
        tick(1);
    }

    /**
     * The key is down for exactly one tick, so a handler that reacts to presses sees it once.
     */
    private void press(int key) {
        client.pressKey(key);
        tick(1);
        // Released without a following tick; callers add a tick where the release has to be
        // processed.
        client.releaseKey(key);
    }

    private void hold(int key, int ticks) {
        client.pressKey(key);
        tick(ticks);
        client.releaseKey(key);
    }

    @Test
    void rightClickPutsThePlayerInTheInteriorAsItsPilot() {
        enter();
        // The interior is a fixed place far from the pool, at x and z 1,000,000.5 and y 250, with
        // the checked block directly under the player.
        assertEquals(new class_243(1_000_000.5, 250, 1_000_000.5), player().method_19538());
        assertTrue(world().method_8320(new class_2338(1_000_000, 249, 1_000_000)).method_27852(class_2246.field_10085));
        assertSame(sub, SubmarineEntity.PILOTS.get(player().method_5667()));
        // Compared by id, because the client's copy is a separate object from the server entity.
        assertEquals(sub.method_5628(), SubmarineEntity.getClientPiloting().method_5628());
        // Boarding starts on the interior camera, index -1.
        assertEquals(-1, SubmarineEntity.getClientPiloting().getCameraIndex());
    }

    @Test
    void inTheModsOceanThePilotBreathesInTheHollowInterior() {
        summonInDeepWater(true);
        click(1);
        // After 200 ticks in the mod's world, air and health must still equal their maxima, so
        // nothing was lost while piloting.
        tick(200);
        assertSame(sub, SubmarineEntity.PILOTS.get(player().method_5667()));
        assertEquals(player().method_5748(), player().method_5669(), "full air");
        assertEquals(player().method_6063(), player().method_6032(), "full health");
    }

    @Test
    void anExitKeyPressedOnFootDoesNotThrowTheNextPilotOut() {
        summonInDeepWater(false);
        // V is pressed on foot before boarding; the test checks that this press is not acted on
        // once the player becomes a pilot.
        press(GLFW.GLFW_KEY_V);
        click(1);
        // Two ticks give a leftover exit request the chance to act before the checks.
        tick(2);
        assertSame(sub, SubmarineEntity.PILOTS.get(player().method_5667()));
        assertEquals(sub.method_5628(), SubmarineEntity.getClientPiloting().method_5628());
    }

    @Test
    void onACameraThePilotSeesFromItInFirstPersonWithoutHandAndWithTheHullsHud() {
        enter();
        // Perspective is set to field_26665 and left there, so the camera switch further down must
        // force first person by itself.
        client.field_1690.method_31043(class_5498.field_26665);
        hold(new class_1799(TerminalMod.BEACON_ITEM));
        tick(1);
        client.field_1690.method_31043(class_5498.field_26664);
        // A frame drawn on the interior camera in perspective field_26664 must record the held
        // beacon, in contrast with the empty layers on the hull camera.
        client.field_1773.render(1.0F);
        assertFalse(RenderRecorder.LAYERS.isEmpty(), "the held beacon is drawn on the interior camera");
        client.field_1690.method_31043(class_5498.field_26665);

        press(GLFW.GLFW_KEY_C);
        tick(1);
        assertEquals(0, sub.getCameraIndex());
        assertTrue(client.field_1690.method_31044().method_31034(), "first person");
        // HUD text of the frame drawn by the last tick, taken before the manual render below.
        List<String> texts = texts();
        client.field_1773.render(1.0F);
        // Camera 0 sits 1.8 above the hull's position (0.5, 3, 1.5) and 2.5 blocks north of it.
        assertEquals(new class_243(0.5, 4.8, -1.0), client.field_1773.method_19418().method_19326());
        assertTrue(RenderRecorder.LAYERS.isEmpty(), "no hand");
        // The pool's depth reads 213 here; the pressure warning appears because the hull is below
        // depth 200.
        assertTrue(texts.contains(class_2561.method_43469("hud.fnaf_terminal.depth_status", 213).getString()), texts.toString());
        assertTrue(texts.contains(class_2561.method_43471("hud.fnaf_terminal.durability").getString() + "100 / 100"), texts.toString());
        assertTrue(texts.contains(class_2561.method_43471("hud.fnaf_terminal.energy").getString() + "100%"), texts.toString());
        assertTrue(texts.contains(class_2561.method_43471("hud.fnaf_terminal.light").getString() + class_2561.method_43471("hud.fnaf_terminal.light_off").getString()), texts.toString());
        assertTrue(texts.contains(class_2561.method_43471("hud.fnaf_terminal.warning_pressure").getString()), texts.toString());
    }

    @Test
    void onACameraTheMovementKeysSteerTheHullWhichSpendsEnergyAndSuffersTheDepth() {
        enter();
        press(GLFW.GLFW_KEY_C);
        class_243 start = sub.method_19538();
        hold(GLFW.GLFW_KEY_W, 40);
        // At yaw 0 forward is negative z, so after 40 ticks z must have dropped by more than a
        // block.
        assertTrue(sub.method_23321() < start.field_1350 - 1, "forward is north at yaw 0: " + sub.method_19538());
        // 40 ticks at a top speed of 0.15 allow at most 6 blocks.
        assertTrue(start.field_1350 - sub.method_23321() < 40 * 0.15, "no faster than its top speed of 0.15 a tick: " + sub.method_19538());
        assertTrue(sub.getEnergy() < 10000);
        assertTrue(sub.method_6032() < 100, "hurt below depth 200");
        hold(GLFW.GLFW_KEY_A, 10);
        tick(1);
        // Ten ticks with A held end at yaw -30.
        assertEquals(-30, sub.method_36454(), 0.001);
        double y = sub.method_23318();
        hold(GLFW.GLFW_KEY_SPACE, 10);
        assertTrue(sub.method_23318() > y + 0.5, "climbs");
        y = sub.method_23318();
        hold(GLFW.GLFW_KEY_LEFT_SHIFT, 10);
        assertTrue(sub.method_23318() < y - 0.5, "dives");
        // Sixty ticks for the client's copy to catch up, then positions must agree within 0.05 and
        // energy exactly.
        tick(60);
        assertTrue(sub.method_19538().method_1022(SubmarineEntity.getClientPiloting().method_19538()) < 0.05, "synced to the pilot's client");
        assertEquals(sub.getEnergy(), SubmarineEntity.getClientPiloting().getEnergy());
    }

    @Test
    void theInteriorCameraHoldsTheHullStillAndTheCameraIndexWraps() {
        enter();
        class_243 start = sub.method_19538();
        hold(GLFW.GLFW_KEY_W, 20);
        // On the interior camera W moves nothing, so the position must equal the start exactly.
        assertEquals(start, sub.method_19538(), "no movement on the interior camera");
        press(GLFW.GLFW_KEY_C);
        hold(GLFW.GLFW_KEY_W, 20);
        // X steps back from camera 0 to the interior while the hull is still moving; the next
        // checks require it to stop within one tick.
        press(GLFW.GLFW_KEY_X);
        tick(1);
        class_243 stopped = sub.method_19538();
        tick(5);
        assertEquals(stopped, sub.method_19538(), "back on the interior camera the hull stops dead");
        // X from the interior wraps to the last camera, 2, so there are three hull cameras and X
        // steps backwards.
        press(GLFW.GLFW_KEY_X);
        tick(1);
        assertEquals(2, sub.getCameraIndex());
        // C from camera 2 wraps to the interior, then runs 0, 1, 2 and back to -1; server and
        // client must agree at every step.
        for (int expected : new int[] {-1, 0, 1, 2, -1}) {
            press(GLFW.GLFW_KEY_C);
            tick(1);
            assertEquals(expected, sub.getCameraIndex());
            assertEquals(expected, SubmarineEntity.getClientPiloting().getCameraIndex());
        }
    }

    @Test
    void theLightKeyCyclesOffDirectionalGeneral() {
        enter();
        // From mode 0 the light key gives 1, 2, then wraps to 0 and 1 again.
        for (int expected : new int[] {1, 2, 0, 1}) {
            press(GLFW.GLFW_KEY_F);
            tick(1);
            assertEquals(expected, sub.getLightMode());
            assertEquals(expected, SubmarineEntity.getClientPiloting().getLightMode());
        }
    }

    @Test
    void theExitKeyPutsThePlayerAboveTheHullAndEndsPiloting() {
        enter();
        press(GLFW.GLFW_KEY_V);
        tick(1);
        // The player must land within 0.1 of the point one block above the hull's position.
        assertTrue(sub.method_19538().method_1031(0, 1, 0).method_1022(player().method_19538()) < 0.1, "above the hull: " + player().method_19538());
        assertTrue(SubmarineEntity.PILOTS.isEmpty());
        assertNull(SubmarineEntity.getClientPiloting());
        assertFalse(sub.isInSubmarine());
    }

    @Test
    void aWorldJoinedAfterPilotingStartsOnThePlayersOwnCamera() {
        enter();
        press(GLFW.GLFW_KEY_C);
        // Disconnecting while on camera 0 must not carry the camera into the next world.
        client.disconnect();
        join(false);
        tick(1);
        assertNull(SubmarineEntity.getClientPiloting());
        // The eyes are taken as 1.62 above the player's position; the camera must sit within 1e-5
        // of that point.
        assertTrue(client.field_1773.method_19418().method_19326().method_1022(client.field_1724.method_19538().method_1031(0, 1.62, 0)) < 1e-5, "the camera is at the player's eyes");
    }
}
