/*
 * Checks each of the mod's changes to game behaviour through the game's own calls, in a joined
 * world or a fresh client. The tests cover maximum air, swinging with the scanner, swimming with
 * flippers, the title-screen buttons, the fov accessor and enum names. Each test sets up state,
 * runs ticks or clicks, then reads values the changes alter on the server player, the client
 * player or the screen. The helpers attack(), select() and swimSpeed() keep server and client in
 * step where both read their own copies.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.ixvevan.terminal.client.gui.SubnauticaMenuButton;
import net.ixvevan.terminal.client.gui.SubnauticaOptionsScreen;
import net.ixvevan.terminal.entity.GlowRayDartEntity;
import net.ixvevan.terminal.mixin.GameRendererFovAccessor;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_442;

/** Issue 5: each kind of weave once, on a job of the game's own calls. */
class MixinWeaveTest extends GameTestBase {
    @Test
    void headCancellableReturnsTheModsMaxAirForPlayersInTheModWorld() {
        join(true);
        // Only in the mod world, and only for players: the GLOW_RAY_DART entity in the next line
        // keeps 300.
        assertEquals(900, player().method_5748());
        assertEquals(300, TerminalMod.GLOW_RAY_DART.method_5883(world()).method_5748(), "only players");
        // Out of water the player breathes back up to the woven maximum, past the game's 300.
        player().method_5855(0);
        // After 80 ticks out of water with no air, both the server player and the client player
        // read 320, above the game's 300.
        tick(80);
        assertEquals(320, player().method_5669());
        assertEquals(320, client.field_1724.method_5669());
    }

    @Test
    void headCancelOfAVoidMethodKeepsAScannerFromSwinging() {
        join(false);
        class_3222 player = player();
        player.method_31548().method_5447(0, new class_1799(TerminalMod.SCANNER));
        // A block at (0, 1, 2) gives the attack something to hit.
        world().method_8652(new class_2338(0, 1, 2), class_2246.field_10340.method_9564(), 3);
        tick(1);
        attack();
        select(1);
        tick(2);
        // Slot 1 is selected only after the attack made with the scanner, so any swing that attack
        // started would still show here.
        assertEquals(0.0F, player.method_6055(1.0F), "no swing started with the scanner");
        attack();
        tick(2);
        assertTrue(player.method_6055(1.0F) > 0, "an empty hand swings");
        // A swing already running reads as 0 once the scanner is held (HEAD cancellable on getHandSwingProgress).
        select(0);
        // Switching back to the scanner while the empty-hand swing still runs must read as 0 right
        // away, without a tick.
        assertEquals(0.0F, player.method_6055(1.0F));
    }

    @Test
    void tailOfTravelSpeedsUpASwimmerWithFlippers() {
        join(false);
        // Fills x −2 to 2, y −3 to 3 and z −2 to 40 with the pool block, so 12 ticks of swimming
        // south from z 0.5 stay inside it.
        for (int x = -2; x <= 2; x++) for (int y = -3; y <= 3; y++) for (int z = -2; z <= 40; z++) {
            world().method_8652(new class_2338(x, y, z), class_2246.field_10382.method_9564(), 3);
        }
        double plain = swimSpeed();
        player().method_5673(class_1304.field_6166, new class_1799(TerminalMod.FLIPPERS_ITEM));
        double flippers = swimSpeed();
        // With flippers on the feet slot, the speed must be more than 15% above the plain speed.
        assertTrue(flippers > plain * 1.15, plain + " -> " + flippers);
    }

    @Test
    void returnInjectionAddsTheModsTitleButtonsWithTheirLambdas() {
        client = new class_310(runDir.toFile());
        client.method_1507(null);
        class_442 title = assertInstanceOf(class_442.class, client.field_1755);
        assertEquals(3, title.method_25396().stream().filter(SubnauticaMenuButton.class::isInstance).count());
        // Besides the mod's three buttons the screen has no other child.
        assertEquals(3, title.method_25396().size(), "the vanilla widgets were cleared");
        // A point at x 100, 12 px below mid-height of the window, must hit the button that opens
        // SubnauticaOptionsScreen.
        client.clickMouse(100, client.method_22683().method_4502() / 2 + 12, 0);
        assertInstanceOf(SubnauticaOptionsScreen.class, client.field_1755);
    }

    @Test
    void invokerAnswersAndEnumsKnowMinecraftsNames() {
        client = new class_310(runDir.toFile());
        GameRendererFovAccessor renderer = (GameRendererFovAccessor) client.field_1773;
        // The accessor returns 70 by default and then follows the option once it is set to 95.
        assertEquals(70.0, renderer.callGetFov(client.field_1773.method_19418(), 1.0F, true));
        client.field_1690.method_41808().method_41748(95);
        assertEquals(95.0, renderer.callGetFov(client.field_1773.method_19418(), 1.0F, true));
        // valueOf and name() must accept and give the plain names NORTH and UP.
        assertSame(class_2350.field_11043, class_2350.valueOf("NORTH"));
        assertEquals("UP", class_2350.field_11036.name());
    }

    private void attack() {
        client.pressMouseButton(0);
        client.releaseMouseButton(0);
        tick(1);
    }

    private void select(int slot) {
        // Both the server and the client inventory get the slot, because the swing is read on the
        // server player and the client drives the input.
        player().method_31548().field_7545 = slot;
        client.field_1724.method_31548().field_7545 = slot;
    }

    /** Horizontal speed after swimming forward (south) for 12 ticks from rest at the pool's start. */
    private double swimSpeed() {
        // The player starts at rest at (0.5, 0, 0.5), facing yaw 0, with the forward key held for
        // exactly 12 ticks, so the plain and flipper runs differ only in the flippers.
        player().method_5814(0.5, 0, 0.5);
        player().method_18800(0, 0, 0);
        client.field_1724.method_36456(0);
        client.field_1690.field_1894.setPressed(true);
        tick(12);
        client.field_1690.field_1894.setPressed(false);
        // method_37267 gives the horizontal length of the velocity, ignoring any vertical drift.
        return player().method_18798().method_37267();
    }
}
