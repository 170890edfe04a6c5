/*
 * Drives a game session tick by tick to check oxygen tanks, lung air, respawning after running out
 * of air, and recipe unlocks. diveTo and surface move the player between the bunker and the water.
 * In the water, y is 2000 minus the depth, and x switches to ABYSS_X past depth 180. tankOxygen
 * reads whichever tank sits in the field_6172 slot. Every test calls join, advances with tick, and
 * checks state on the server player and on the client, through texts and RenderRecorder fills.
 * tankLoss and lungLoss share one pattern: move, let one tick settle, then measure the drop over
 * exactly one more tick.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.ixvevan.terminal.client.FabricatorRecipeManager;
import net.minecraft.RenderRecorder;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

/** Oxygen tanks, lung air, asphyxiation and respawn, and the recipes survival unlocks (issue 7, jobs 1-3). */
class SurvivalTest extends GameTestBase {
    /** Just inside 1000 blocks from the origin the sea floor is at y 1811; the abyss worm does not come there. */
    static final double DEEP_X = 990.5;
    /** Past 1000 blocks the ocean reaches down to y -2000 (the dead zone, where the worm comes after a while). */
    static final double ABYSS_X = 1100.5;

    /** Takes the player to {@code depth} (2000 - y) in deep water, in the dead zone below depth 180. */
    static void diveTo(class_3222 player, int depth) {
        // Depth 150 gives y 1850 at x 990.5, and depth 250 gives y 1750 at x 1100.5. The test is
        // strict, so depth 180 still uses DEEP_X.
        player.method_14251(player.method_51469(), depth > 180 ? ABYSS_X : DEEP_X, 2000 - depth, 0.5, 0.0F, 0.0F);
    }

    /** Back up on the bunker, head out of the water. */
    static void surface(class_3222 player) {
        player.method_14251(player.method_51469(), 0.5, 2005.0, 0.5, 0.0F, 0.0F);
    }

    /**
     * Only SMALL_OXYGEN_TANK goes to the small-tank accessor. Anything else in the slot, even an
     * empty stack, is read through RegularOxygenTankItem.getOxygen.
     */
    static int tankOxygen(class_3222 player) {
        class_1799 legs = player.method_6118(class_1304.field_6172);
        return legs.method_31574(TerminalMod.SMALL_OXYGEN_TANK) ? SmallOxygenTankItem.getOxygen(legs) : RegularOxygenTankItem.getOxygen(legs);
    }

    /**
     * The assertions compare this value with a base of 0.1. A worn regular tank gives 0.1 * 0.94 =
     * 0.094, and a small one gives 0.1 * 0.98 = 0.098.
     */
    private static double speed(class_3222 player) {
        return player.method_26825(class_5134.field_23719);
    }

    @Test
    void wornTankDrainsUnderWaterKeepsTheLungsFullRefillsAboveAndSlowsTheWearer() {
        join(true);
        class_3222 p = player();
        class_1799 tank = new class_1799(TerminalMod.REGULAR_OXYGEN_TANK);
        RegularOxygenTankItem.setOxygen(tank, 1000);
        p.method_31548().method_5447(0, tank);
        tick(1);
        client.pressMouseButton(1); // the use key puts the tank on
        tick(1);
        client.releaseMouseButton(1);
        tick(1);
        assertSame(TerminalMod.REGULAR_OXYGEN_TANK, p.method_6118(class_1304.field_6172).method_7909());
        // The tank is now in the field_6172 slot and its 0.94 factor already applies.
        assertEquals(0.1 * 0.94, speed(p), 1e-9);

        diveTo(p, 150);
        // One tick settles at the new depth before the reading. Ten ticks at depth 150 then cost
        // 20 oxygen, which is 2 per tick.
        tick(1);
        int oxygen = tankOxygen(p);
        tick(10);
        assertEquals(oxygen - 20, tankOxygen(p));
        // 900 is the full lung value also seen right after the dive in the respawn test, so the
        // worn tank keeps the lungs topped up.
        assertEquals(900, p.method_5669());

        surface(p);
        // Two ticks on the surface come before the reading. Ten more ticks then add 20, the same 2
        // per tick the dive cost.
        tick(2);
        oxygen = tankOxygen(p);
        tick(10);
        assertEquals(oxygen + 20, tankOxygen(p));

        // Emptying the slot must remove the factor and bring the value back to exactly 0.1.
        p.method_5673(class_1304.field_6172, class_1799.field_8037);
        tick(1);
        assertEquals(0.1, speed(p), 1e-9);
    }

    @Test
    void outOfAirThePlayerRespawnsAtTheBunkerKeepingOnlyTheGear() {
        freshModClient();
        join(true);
        class_3222 p = player();
        class_1661 inv = p.method_31548();
        inv.method_5447(0, new class_1799(TerminalMod.SURVIVAL_KNIFE));
        inv.method_5447(1, new class_1799(TerminalMod.QUARTZ_ITEM, 3));
        inv.method_5447(2, new class_1799(class_1802.field_8373));
        class_1799 crafted = new class_1799(TerminalMod.BATTERY_ITEM);
        // The PlayerCrafted tag marks this battery. The assertions below show it is kept like the
        // gear, while the untagged quartz is dropped.
        crafted.method_7948().method_10556("PlayerCrafted", true);
        inv.method_5447(3, crafted);
        diveTo(p, 150);
        assertEquals(900, p.method_5748());
        assertEquals(900, p.method_5669());
        p.method_5855(30); // a while later under water

        int minAir = 30, outOfAirAt = -1, ticks = 0;
        // The loop ends once y is back to 2000 or above (the respawn puts it at 2003), or after
        // 700 ticks, which bounds a run that never respawns.
        while (p.method_23318() < 2000 && ticks < 700) {
            tick(1);
            ticks++;
            minAir = Math.min(minAir, p.method_5669());
            // This records only the first tick on which air is zero or less. For example, if that
            // is tick 10, the loop must end on tick 169.
            if (outOfAirAt < 0 && p.method_5669() <= 0) outOfAirAt = ticks;
            assertEquals(20.0F, p.method_6032(), "drowning does no damage");
            // While still under water, the death message must not be shown yet.
            if (p.method_23318() < 2000) assertFalse(texts().contains(deathMessage(true)));
        }
        assertEquals(-25, minAir);
        assertEquals(outOfAirAt + 159, ticks, "respawned on the 160th tick without air");
        assertEquals(0.5, p.method_23317());
        assertEquals(2003.0, p.method_23318());
        assertEquals(0.5, p.method_23321());
        assertEquals(p.method_6063(), p.method_6032());
        assertEquals(900, p.method_5669());
        assertEquals(20, p.method_7344().method_7586());

        assertSame(TerminalMod.SURVIVAL_KNIFE, inv.method_5438(0).method_7909());
        assertTrue(inv.method_5438(1).method_7960());
        assertSame(class_1802.field_8373, inv.method_5438(2).method_7909());
        assertSame(TerminalMod.BATTERY_ITEM, inv.method_5438(3).method_7909());
        // The box reaches 3 blocks around the dive point and spans y 1840 to 1860, around the y
        // 1850 of depth 150. A single entity holding 3 quartz shows the stack dropped whole where
        // the player ran out of air.
        List<class_1542> dropped = world().method_8390(class_1542.class, new class_238(DEEP_X - 3, 1840, -3, DEEP_X + 3, 1860, 3), e -> true);
        assertEquals(1, dropped.size());
        assertSame(TerminalMod.QUARTZ_ITEM, dropped.get(0).method_6983().method_7909());
        assertEquals(3, dropped.get(0).method_6983().method_7947());

        tick(1); // death_sync reaches the client: the screen fades in from black with the death message
        assertTrue(texts().contains(deathMessage(true)));
        int sw = client.method_22683().method_4486(), sh = client.method_22683().method_4502();
        // This looks for a fill covering the whole scaled window with an alpha above 0xF0, which
        // is the nearly opaque start of the fade.
        assertTrue(RenderRecorder.FILLS.stream().anyMatch(f -> f.x1() == 0 && f.y1() == 0 && f.x2() == sw && f.y2() == sh && (f.color() >>> 24) > 0xF0));
    }

    @Test
    void collectedItemsAndDepthUnlockRecipesThatTheWorldKeepsAndThePdaShows() {
        join(true);
        class_3222 p = player();
        client.pressKey(GLFW.GLFW_KEY_TAB);
        tick(1);
        client.releaseKey(GLFW.GLFW_KEY_TAB);
        // This is a 420 by 240 panel centred in the scaled window. For example, an 854 by 480
        // window gives left 217 and top 120, and integer division rounds odd margins down.
        int left = (client.method_22683().method_4486() - 420) / 2, top = (client.method_22683().method_4502() - 240) / 2;
        client.clickMouse(left + 250, top + 25, 0); // the blueprints tab
        tick(1);
        // The name is taken from the item itself, so the check holds whatever the translation is.
        String glass = new class_1799(TerminalMod.GLASS_ITEM).method_7964().getString();
        assertFalse(texts().contains(glass));

        // Put straight into slots (as a slot click does), so the tick's inventory scan unlocks, not the insert hook.
        p.method_31548().method_5447(9, new class_1799(TerminalMod.QUARTZ_ITEM));
        p.method_31548().method_5447(10, new class_1799(TerminalMod.SOUR_MUSHROOM_ITEM));
        p.method_31548().method_5447(11, new class_1799(TerminalMod.MICROCHIP_ITEM));
        tick(2);
        FabricatorRecipeManager manager = FabricatorRecipeManager.get(world());
        // Each of the three collected items unlocks its own recipe. The rebreather is unlocked by
        // depth instead.
        assertTrue(manager.isUnlocked("glass") && manager.isUnlocked("battery") && manager.isUnlocked("scanner"));
        assertFalse(manager.isUnlocked("rebreather"));
        assertTrue(texts().contains(glass), "the unlock is synced to the open PDA");

        // Depth 99 leaves the rebreather locked and depth 120 unlocks it, so the threshold lies
        // above 99 and at or below 120.
        diveTo(p, 99);
        tick(1);
        assertFalse(manager.isUnlocked("rebreather"));
        diveTo(p, 120);
        tick(1);
        assertTrue(manager.isUnlocked("rebreather"));

        // After rejoining, a new manager is fetched from world(), so these checks show the unlocks
        // outlived the session.
        client.disconnect();
        join(true);
        manager = FabricatorRecipeManager.get(world());
        for (String id : new String[] {"glass", "battery", "scanner", "rebreather"}) assertTrue(manager.isUnlocked(id), id);
    }

    @Test
    void drainRateByDepthAndRebreatherRefillCapsAndTheSpeedModifierAddedOnce() {
        join(true);
        class_3222 p = player();
        class_1799 tank = new class_1799(TerminalMod.REGULAR_OXYGEN_TANK);
        // 1800 is the tank's cap, as the refill check below shows. The drain steps below remove
        // only a few units from it.
        RegularOxygenTankItem.setOxygen(tank, 1800);
        p.method_5673(class_1304.field_6172, tank);
        // The drain per tick steps up with depth: 1 at depth 50, 2 at depth 150 and 3 at depth
        // 250.
        assertEquals(1, tankLoss(p, 50));
        assertEquals(2, tankLoss(p, 150));
        assertEquals(3, tankLoss(p, 250));
        p.method_5673(class_1304.field_6169, new class_1799(TerminalMod.REBREATHER_ITEM));
        assertEquals(1, tankLoss(p, 250), "rebreather at depth 250");

        // Without a tank the lungs lose the game's 1 per tick, and the depth rate too when below 100 without a rebreather.
        p.method_5673(class_1304.field_6172, class_1799.field_8037);
        assertEquals(1, lungLoss(p, 250), "rebreather at depth 250");
        p.method_5673(class_1304.field_6169, class_1799.field_8037);
        assertEquals(1, lungLoss(p, 50));
        // At depth 150 without a rebreather the lungs lose 3 per tick. That is the game's 1 plus
        // the depth rate of 2 measured with the tank at the same depth.
        assertEquals(3, lungLoss(p, 150));

        surface(p);
        // At 2 per tick, four ticks from 1797 would pass 1800 without a cap, so reading exactly
        // 1800 shows the refill stops at capacity.
        RegularOxygenTankItem.setOxygen(tank, 1797);
        p.method_5673(class_1304.field_6172, tank);
        tick(4);
        assertEquals(1800, tankOxygen(p));
        assertEquals(0.1 * 0.94, speed(p), 1e-9);
        class_1799 small = new class_1799(TerminalMod.SMALL_OXYGEN_TANK);
        // The same cap check for the small tank, whose capacity is 1200.
        SmallOxygenTankItem.setOxygen(small, 1199);
        p.method_5673(class_1304.field_6172, small);
        tick(3);
        assertEquals(1200, tankOxygen(p));
        assertEquals(0.1 * 0.98, speed(p), 1e-9, "the regular tank's modifier is gone, the small one's is there once");
        p.method_5673(class_1304.field_6172, class_1799.field_8037);
        tick(1);
        assertEquals(0.1, speed(p), 1e-9);
    }

    /**
     * Oxygen is read through tankOxygen, so the tank's level carries over from one call to the
     * next.
     */
    private int tankLoss(class_3222 p, int depth) {
        diveTo(p, depth);
        tick(1);
        int oxygen = tankOxygen(p);
        tick(1);
        return oxygen - tankOxygen(p);
    }

    private int lungLoss(class_3222 p, int depth) {
        diveTo(p, depth);
        tick(1);
        int air = p.method_5669();
        tick(1);
        return air - p.method_5669();
    }

    /**
     * This turns the translation key into display text so it can be compared with the rendered
     * texts. lostItems chooses the death_lost_items key.
     */
    static String deathMessage(boolean lostItems) {
        return class_2561.method_43471(lostItems ? "message.fnaf_terminal.death_lost_items" : "message.fnaf_terminal.death").getString();
    }
}
