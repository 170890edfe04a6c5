/*
 * Checks the mod's HUD and gear tooltips by reading a frame's records: RenderRecorder's filled
 * rectangles and item draws, plus the strings from texts(). tr builds the displayed string for a
 * translation key, so assertions compare final text rather than keys. shows sleeps briefly and
 * draws one more frame, because notifications fade in by wall-clock time rather than by ticks. The
 * HUD test takes one player through joining, the bunker, a deep dive with an empty tank, low food,
 * air running out and far water, checking the matching readout after each step, and assertLore is
 * also used by other test classes.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.RenderRecorder;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** The mod's HUD in Subnautica mode and the gear tooltips (issue 7, jobs 4 and 5). */
class SurvivalHudTest extends GameTestBase {
    /**
     * Formats the key with its arguments into the same string the client shows, so tests never
     * hardcode translated text.
     */
    private static String tr(String key, Object... args) {
        return class_2561.method_43469(key, args).getString();
    }

    /** Whether a frame shows the notification; a new one fades in over 0.3 s of wall-clock time, so the frame is drawn a moment later. */
    private boolean shows(String key) {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test with an unchecked exception instead of being
            // ignored.
            throw new IllegalStateException(e);
        }
        client.render();
        // True only when one recorded string equals the formatted notification exactly.
        return texts().contains(tr(key));
    }

    @Test
    void hudShowsHotbarDepthEnergyBarsZonesWarningsAndTheBlackout() {
        freshModClient();
        join(true);
        class_3222 p = player();
        p.method_31548().method_5447(0, new class_1799(TerminalMod.SURVIVAL_KNIFE));
        tick(2);
        // Scaled screen width and height; the hotbar is placed by offsets from the bottom edge.
        int sw = client.method_22683().method_4486(), sh = client.method_22683().method_4502();
        assertTrue(shows("message.fnaf_terminal.region_safe"), "zone notice on joining");
        assertTrue(ScannerData.hasScanned(p, "zone:safe_shallows"), "zone id sent to the server");
        // Nine 18 by 18 fills whose top is 24 pixels above the bottom, one for each hotbar slot.
        assertEquals(9, RenderRecorder.FILLS.stream().filter(f -> f.y1() == sh - 24 && f.x2() - f.x1() == 18 && f.y2() - f.y1() == 18).count());
        // The knife placed in slot 0 is drawn one pixel below its slot's top edge.
        assertTrue(RenderRecorder.ITEMS.stream().anyMatch(i -> i.stack().method_31574(TerminalMod.SURVIVAL_KNIFE) && i.y() == sh - 23));
        List<String> t = texts();
        assertTrue(t.contains(tr("hud.fnaf_terminal.meters", 0)) && t.contains(tr("hud.fnaf_terminal.hp") + " 20/20") && t.contains(tr("hud.fnaf_terminal.food") + " 20/20"), t::toString);
        // Outside the bunker no energy readout is shown at all.
        assertTrue(t.stream().noneMatch(s -> s.startsWith(tr("hud.fnaf_terminal.energy"))));

        p.method_14251(world(), 0.5, 2001.3, 0.5, 0.0F, 0.0F); // inside the bunker
        tick(1);
        // The expected text is built from the client's bunker fields, so the check holds whatever
        // values they carry.
        assertTrue(texts().contains(tr("hud.fnaf_terminal.energy") + TerminalModClient.bunkerEnergy + "/" + TerminalModClient.bunkerMaxEnergy));

        p.method_5673(class_1304.field_6172, new class_1799(TerminalMod.SMALL_OXYGEN_TANK)); // empty
        SurvivalTest.diveTo(p, 150);
        tick(2);
        t = texts();
        int air = client.field_1724.method_5669();
        // O2 is shown in whole seconds of air, e.g. 300 ticks of air shows 15.
        assertTrue(t.contains(tr("hud.fnaf_terminal.meters", 150)) && t.contains(tr("hud.fnaf_terminal.o2", air / 20)), t::toString);
        // The O2 bar is 4 pixels tall, from 36 to 32 above the bottom, and its width must lie
        // strictly between 0 and 166, so it is neither empty nor at 166.
        assertTrue(RenderRecorder.FILLS.stream().anyMatch(f -> f.y1() == sh - 36 && f.y2() == sh - 32 && f.x2() - f.x1() > 0 && f.x2() - f.x1() < 166), "O2 bar, part full");
        assertTrue(shows("message.fnaf_terminal.o2_ineff"));

        // Lowering this value to 6 must raise the low-food notice.
        p.method_7344().method_7580(6);
        tick(1);
        assertTrue(shows("message.fnaf_terminal.hunger_low"));

        p.method_5855(150); // a while later under water
        boolean lowO2 = false;
        // Up to 400 ticks, stopping once the client's air reaches 0, checking for the low-O2
        // notice after every tick so a brief appearance is still caught.
        for (int i = 0; i < 400 && client.field_1724.method_5669() > 0; i++) {
            tick(1);
            lowO2 |= shows("message.fnaf_terminal.o2_low");
        }
        assertTrue(lowO2, "low O2 warning before the air ran out");
        tick(70);
        // A full-screen fill whose alpha is above 0x60 (96 of 255) counts as the blackout.
        assertTrue(RenderRecorder.FILLS.stream().anyMatch(f -> f.x1() == 0 && f.y1() == 0 && f.x2() == sw && f.y2() == sh && (f.color() >>> 24) > 0x60), "blackout");

        SurvivalTest.diveTo(p, 250); // past 1000 blocks from the origin
        tick(2);
        // Both notices must appear after the move into far water.
        assertTrue(shows("message.fnaf_terminal.left_safe") && shows("message.fnaf_terminal.o2_critical"), texts()::toString);
        assertTrue(ScannerData.hasScanned(p, "zone:dead_zone"));
    }

    @Test
    void tankFlippersAndRebreatherTooltipsInThePda() {
        join(false);
        class_3222 p = player();
        class_1799 regular = new class_1799(TerminalMod.REGULAR_OXYGEN_TANK), small = new class_1799(TerminalMod.SMALL_OXYGEN_TANK);
        // 900 is expected to show as 900 / 20 = 45 of 90 seconds and a 50% charge.
        RegularOxygenTankItem.setOxygen(regular, 900);
        // 1199 is expected to show 59 of 60 seconds and 99% rather than 100, so both readouts must
        // round down.
        SmallOxygenTankItem.setOxygen(small, 1199);
        p.method_5673(class_1304.field_6172, regular);
        p.method_5673(class_1304.field_6166, new class_1799(TerminalMod.FLIPPERS_ITEM));
        p.method_5673(class_1304.field_6169, new class_1799(TerminalMod.REBREATHER_ITEM));
        p.method_31548().method_5447(9, small);
        openPda();

        // PDA slots 36 to 39 hold the worn gear and slot 9 the first main inventory slot, matching
        // where each item was placed above.
        List<String> t = pdaTooltip(37);
        assertTrue(t.contains(tr("item.fnaf_terminal.regular_oxygen_tank.desc_time", 45, 90)) && t.contains(tr("item.fnaf_terminal.regular_oxygen_tank.desc_charge", 50))
                && t.contains(tr("item.fnaf_terminal.regular_oxygen_tank.desc_penalty")), t::toString);
        assertLore(t, "item.fnaf_terminal.regular_oxygen_tank");
        t = pdaTooltip(9);
        assertTrue(t.contains(tr("item.fnaf_terminal.small_oxygen_tank.desc_time", 59, 60)) && t.contains(tr("item.fnaf_terminal.small_oxygen_tank.desc_charge", 99))
                && t.contains(tr("item.fnaf_terminal.small_oxygen_tank.desc_penalty")), t::toString);
        assertLore(t, "item.fnaf_terminal.small_oxygen_tank");
        t = pdaTooltip(36);
        assertTrue(t.contains(tr("item.fnaf_terminal.flippers.desc_buff")), t::toString);
        assertLore(t, "item.fnaf_terminal.flippers");
        t = pdaTooltip(39);
        assertTrue(t.contains(tr("item.fnaf_terminal.rebreather.desc_buff")), t::toString);
        assertLore(t, "item.fnaf_terminal.rebreather");
    }

    /** The lore's two parts, wrapped over tooltip lines in order. */
    static void assertLore(List<String> tooltip, String item) {
        // The two lore parts are expected to read as one sentence joined by a space.
        String lore = tr(item + ".lore1") + " " + tr(item + ".lore2");
        // Tooltip lines are joined with spaces and doubled spaces are reduced, so lore wrapped
        // across several lines still matches as one string.
        assertTrue(String.join(" ", tooltip).replace("  ", " ").contains(lore), tooltip::toString);
    }
}
