/*
 * Covers recipe unlocks, the fabricator screen, crafting and the bunker core through a joined
 * world: items reach the inventory, FabricatorRecipeManager records unlocks, screens are driven by
 * clicks at positions taken from RenderRecorder, and craft requests go straight to the server as
 * packets. In a world of the mod's type the bunker core at CORE powers the fabricator at
 * BUNKER_FAB, costing 5 energy a craft from a start of 50. ScannerDatabaseScreen.pinnedRecipes is
 * static and shared between tests, so it is cleared before each one.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.ixvevan.terminal.client.FabricatorRecipeManager;
import net.ixvevan.terminal.client.FabricatorScreen;
import net.ixvevan.terminal.client.ScannerDatabaseScreen;
import net.minecraft.RenderRecorder;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2540;

/** Issue 8: unlocks, the fabricator and its screen, crafting, the bunker core, blueprints and pinned recipes. */
class FabricatorTest extends GameTestBase {
    /** Where the generator puts the bunker core and its fabricator in a world of the mod's type. */
    private static final class_2338 CORE = new class_2338(0, 2000, 0), BUNKER_FAB = new class_2338(1, 2002, 0);

    @BeforeEach
    void unpinAll() {
        // Pins are a static list; without this, pins from one test would count against the six-pin
        // limit in the next.
        ScannerDatabaseScreen.pinnedRecipes.clear();
    }

    @Test
    void collectedItemsUnlockRecipesSavedWithTheWorldAndSentToTheClient() {
        join(false);
        // The dropped quartz lands at the player's feet and is picked up into slot 0 within one
        // tick.
        world().method_8649(new class_1542(world(), 0.5, 0, 0.5, new class_1799(TerminalMod.QUARTZ_ITEM)));
        tick(1);
        assertTrue(player().method_31548().method_5438(0).method_31574(TerminalMod.QUARTZ_ITEM), "the player picked the quartz up");
        // Each item put into the inventory counts as collected; these twelve unlock exactly the
        // thirteen recipes below.
        for (class_1792 item : new class_1792[] {TerminalMod.TITANIUM_ITEM, class_1802.field_27022, class_1802.field_8620, TerminalMod.SILICONE_ITEM,
                TerminalMod.SET_OF_WIRES_ITEM, TerminalMod.MICROCHIP_ITEM, TerminalMod.CREEPVINE_SEED_ITEM, TerminalMod.SMALL_OXYGEN_TANK,
                TerminalMod.REGULAR_OXYGEN_TANK, class_1802.field_8846, TerminalMod.GLOW_RAY_DART_ITEM, TerminalMod.BABY_GLOW_RAY_DART_ITEM}) {
            player().method_31548().method_7394(new class_1799(item));
        }
        Set<String> allButBattery = Set.of("glass", "set_of_wires", "microchip", "scanner", "lubricant", "silicone", "flippers", "regular_oxygen_tank",
                "rebreather", "food_cooked_cod", "food_cooked_salmon", "food_cooked_glow_ray_dart", "food_cooked_baby_glow_ray_dart");
        // The set compares recipe ids only; battery is the one recipe still locked.
        assertEquals(allButBattery, FabricatorRecipeManager.get(world()).getUnlockedRecipes());

        // The client hears of an unlock while its fabricator screen is open: the battery shows in the electronics tab.
        world().method_8652(new class_2338(0, 0, 3), TerminalMod.FABRICATOR_BLOCK.method_9564(), 3);
        client.method_1507(new FabricatorScreen(new class_2338(0, 0, 3)));
        tick(2);
        // Tab 3 is the electronics tab; the battery is not drawn there before its unlock.
        clickTab(3);
        assertFalse(drawn(TerminalMod.BATTERY_ITEM));
        // The sour mushroom unlocks the battery, and two ticks later the open screen draws it
        // without being reopened.
        player().method_31548().method_7394(new class_1799(TerminalMod.SOUR_MUSHROOM_ITEM));
        tick(2);
        assertTrue(drawn(TerminalMod.BATTERY_ITEM));

        rejoin(false);
        // Fourteen is the thirteen earlier unlocks plus the battery, read back after rejoining the
        // saved world.
        assertEquals(14, FabricatorRecipeManager.get(world()).getUnlockedRecipes().size(), "the unlocks were saved with the world");
    }

    @Test
    void usingAnActiveFabricatorOpensItsScreenWhereACoveredRecipeIsGreenAndAClickSendsTheCraft() {
        join(false);
        class_2338 pos = new class_2338(0, 0, 2);
        world().method_8652(pos, TerminalMod.FABRICATOR_BLOCK.method_9564(), 3);
        // The one ingredient the copper ingot recipe needs.
        player().method_31548().method_7394(new class_1799(class_1802.field_33401));
        useBlock(pos);
        assertInstanceOf(FabricatorScreen.class, client.field_1755);
        tick(2);
        // Resources tab: the starting ingot recipes, green when the inventory covers them; glass is still locked.
        assertEquals(0x2500FF00, slotTint(class_1802.field_27022));
        assertEquals(0x25FF0000, slotTint(class_1802.field_8620));
        assertFalse(drawn(TerminalMod.GLASS_ITEM));
        clickTab(1);
        assertTrue(drawn(TerminalMod.SURVIVAL_KNIFE) && drawn(TerminalMod.SMALL_OXYGEN_TANK));
        clickItem(TerminalMod.SURVIVAL_KNIFE);
        // The knife's ingredients are missing, so the click sends nothing and the screen stays
        // open.
        assertInstanceOf(FabricatorScreen.class, client.field_1755, "a recipe the inventory does not cover is not sent");
        clickTab(0);
        clickItem(class_1802.field_27022);
        // A covered recipe closes the screen as the craft is sent; one tick later the fabricator
        // is crafting and the ingredient is gone.
        assertNull(client.field_1755);
        tick(1);
        FabricatorBlockEntity fabricator = (FabricatorBlockEntity) world().method_8321(pos);
        assertTrue(fabricator.isCrafting());
        assertEquals(class_1802.field_27022, fabricator.getCraftingResult().method_7909());
        assertEquals(0, count(class_1802.field_33401));
    }

    @Test
    void theBunkerFabricatorChargesEnergyAndAfter100TicksHandsTheTaggedResultOverOrDropsIt() {
        join(true);
        BunkerBlockEntity core = (BunkerBlockEntity) world().method_8321(CORE);
        player().method_31548().method_7394(new class_1799(class_1802.field_33400));
        // Two of the same ingredient, so one remains after the craft takes one.
        player().method_31548().method_7394(new class_1799(class_1802.field_33400));
        // The player stands on the bunker's roof, within 3 blocks of the fabricator under it.
        craft(BUNKER_FAB, "iron_ingot");
        tick(1);
        // 50 energy less the 5 one craft costs.
        assertEquals(45, core.energy);
        assertEquals(1, count(class_1802.field_33400));
        // 99 ticks after the request there is still no result; on tick 100 the tagged ingot is in
        // the inventory.
        tick(98);
        assertEquals(0, count(class_1802.field_8620));
        tick(1);
        assertTrue(stack(class_1802.field_8620).method_7969().method_10577("PlayerCrafted"), "the player within 3 blocks got the tagged ingot");

        // Waits past the next broadcast, then moves the player more than 3 blocks from the
        // fabricator.
        tick(21);
        player().method_23327(8.5, 2004, 8.5);
        craft(BUNKER_FAB, "iron_ingot");
        tick(100);
        assertEquals(1, count(class_1802.field_8620));
        // With no player in range the result is dropped as an item entity within a block of the
        // fabricator, still tagged.
        class_1542 dropped = (class_1542) world().getOtherEntities(null, new class_238(BUNKER_FAB).method_1014(1), e -> e instanceof class_1542).get(0);
        assertTrue(dropped.method_6983().method_7969().method_10577("PlayerCrafted"));
    }

    @Test
    void theBunkerCoreRegeneratesByDayBroadcastsItsEnergyAndSwitchesTheFabricatorItsWallsCollideAsItsShape() {
        join(true);
        tick(40);
        // Spawned above the bunker, the player fell onto the roof that the walls borrow from the core's shape.
        assertEquals(2000 + 65.2 / 16, player().method_23318(), 1e-6);

        BunkerBlockEntity core = (BunkerBlockEntity) world().method_8321(CORE);
        world().setTimeOfDay(1000);
        core.energy = 4; // as after nine crafts
        tick(20);
        // Energy 4 is below the 5 a craft costs, so the fabricator turns inactive, and the client
        // sees 4 after the broadcast.
        assertFalse(world().method_8320(BUNKER_FAB).method_11654(FabricatorBlock.ACTIVE));
        assertEquals(4, TerminalModClient.bunkerEnergy);
        tick(80);
        // 100 ticks of daylight raise energy by one, to 5, which switches the fabricator back on.
        assertEquals(5, core.energy);
        assertTrue(world().method_8320(BUNKER_FAB).method_11654(FabricatorBlock.ACTIVE));
        tick(20);
        // The client gets the new value at the next broadcast, 20 ticks later.
        assertEquals(5, TerminalModClient.bunkerEnergy);
        world().setTimeOfDay(14000);
        // 200 night ticks leave energy at 5.
        tick(200);
        assertEquals(5, core.energy, "no regeneration at night");
    }

    @Test
    void theBlueprintsTabListsUnlockedRecipesWithCountsAndPinnedOnesShowOnTheHud() {
        join(true);
        player().method_31548().method_7394(new class_1799(class_1802.field_33401));
        client.pressKey(GLFW.GLFW_KEY_TAB);
        tick(1);
        client.releaseKey(GLFW.GLFW_KEY_TAB);
        assertInstanceOf(ScannerDatabaseScreen.class, client.field_1755);
        tick(1);
        clickText("Blueprints", 0);
        tick(1);
        assertTrue(drawn(class_1802.field_27022) && drawn(class_1802.field_8620));
        assertFalse(drawn(TerminalMod.GLASS_ITEM));
        RenderRecorder.Item copper = item(class_1802.field_27022);
        // The hover point is 40 pixels right and 4 down from the icon, on its row, which shows the
        // tooltip.
        client.mouseX = copper.x() + 40;
        client.mouseY = copper.y() + 4;
        tick(1);
        assertTrue(hasText("Required: 1x Raw Copper") && hasText("In inventory: 1/1"));
        // Right click pins the hovered row by its recipe id.
        client.pressMouseButton(1);
        assertEquals(List.of("copper_ingot"), ScannerDatabaseScreen.pinnedRecipes);
        // Tab closes the screen; the HUD then lists the pinned recipe with have/need.
        client.pressKey(GLFW.GLFW_KEY_TAB);
        assertNull(client.field_1755);
        tick(1);
        assertTrue(hasText("Copper Ingot") && hasText("1/1"), "the HUD shows the pinned recipe's have/need");
    }

    @Test
    void lockedUncoveredAndInactiveCraftsAreRefusedAndEnergyIsChargedOncePerCraft() {
        join(true);
        world().setTimeOfDay(14000);
        BunkerBlockEntity core = (BunkerBlockEntity) world().method_8321(CORE);
        FabricatorBlockEntity fabricator = (FabricatorBlockEntity) world().method_8321(BUNKER_FAB);
        for (class_1792 item : new class_1792[] {TerminalMod.TITANIUM_ITEM, TerminalMod.SILICONE_ITEM, TerminalMod.CREEPVINE_SEED_ITEM}) {
            player().method_31548().method_7394(new class_1799(item));
        }
        // Two requests that must both be refused: one recipe is locked, the other lacks its
        // ingredient.
        craft(BUNKER_FAB, "rebreather");
        craft(BUNKER_FAB, "iron_ingot");
        tick(1);
        assertFalse(fabricator.isCrafting(), "the rebreather is locked, the iron ingot needs raw iron");
        assertEquals(2, count(TerminalMod.TITANIUM_ITEM) + count(TerminalMod.SILICONE_ITEM), "a refused craft takes nothing");
        // Refusals cost no energy, so the core still holds its starting 50.
        assertEquals(50, core.energy);

        craft(BUNKER_FAB, "silicone");
        tick(1);
        assertTrue(fabricator.isCrafting());
        player().method_31548().method_7394(new class_1799(TerminalMod.CREEPVINE_SEED_ITEM));
        // Sent while the silicone craft runs, so it is refused.
        craft(BUNKER_FAB, "lubricant");
        tick(121);
        // 121 ticks outlast the craft; only the silicone craft was charged, and one of the two
        // seeds is left.
        assertEquals(45, core.energy, "one craft, charged once; the one sent while it ran was refused");
        assertEquals(1, count(TerminalMod.CREEPVINE_SEED_ITEM));

        // Below the 5 a craft costs, so the next craft is refused and nothing is taken.
        core.energy = 4; // as after nine crafts
        tick(1);
        craft(BUNKER_FAB, "lubricant");
        tick(1);
        assertFalse(fabricator.isCrafting());
        assertEquals(1, count(TerminalMod.CREEPVINE_SEED_ITEM), "an underpowered fabricator takes no ingredients");
        useBlock(BUNKER_FAB);
        assertNull(client.field_1755, "an inactive fabricator does not open");
    }

    @Test
    void pinsStopAtSix() {
        join(false);
        player().method_31548().method_7394(new class_1799(TerminalMod.CREEPVINE_SEED_ITEM));
        player().method_31548().method_7394(new class_1799(class_1802.field_8429));
        client.method_1507(new ScannerDatabaseScreen());
        tick(1);
        clickText("Blueprints", 0);
        String[] categories = {"Basic materials", "Equipment", "Chemicals"};
        for (String category : categories) {
            clickText(category, 0);
            // Rows drawn right of x 100 are the recipe list; each is right-clicked on its row to
            // try a pin.
            for (RenderRecorder.Item row : RenderRecorder.ITEMS.stream().filter(i -> i.x() > 100).toList()) {
                client.clickMouse(row.x() + 40, row.y() + 4, 1);
            }
        }
        // Seven rows were right-clicked: the lubricant, last, was not pinned.
        assertEquals(List.of("copper_ingot", "iron_ingot", "survival_knife", "small_oxygen_tank", "flippers", "silicone"), ScannerDatabaseScreen.pinnedRecipes);
        tick(1);
        // The HUD shows the pin count against its limit.
        assertTrue(hasText("Pinned: 6/6"));
    }

    // ── helpers ──

    private void useBlock(class_2338 pos) {
        // A tick first so the client is in step, then aim at the block's centre and hold right
        // click across one tick before release.
        tick(1);
        lookAt(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
        client.pressMouseButton(1);
        tick(1);
        client.releaseMouseButton(1);
    }

    private void craft(class_2338 pos, String recipe) {
        // Block position first, then the recipe id, sent directly so the server's own checks are
        // tested without the screen's.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(pos);
        buf.method_10814(recipe);
        ClientPlayNetworking.send(FabricatorScreen.CRAFT_PACKET_ID, buf);
    }

    private int count(class_1792 item) {
        int n = 0;
        // Sums counts over every inventory slot, so split stacks are added together.
        for (int i = 0; i < player().method_31548().method_5439(); i++) {
            if (player().method_31548().method_5438(i).method_31574(item)) n += player().method_31548().method_5438(i).method_7947();
        }
        return n;
    }

    private class_1799 stack(class_1792 item) {
        // The first matching stack, or the empty stack constant when none is found.
        for (int i = 0; i < player().method_31548().method_5439(); i++) {
            if (player().method_31548().method_5438(i).method_31574(item)) return player().method_31548().method_5438(i);
        }
        return class_1799.field_8037;
    }

    private RenderRecorder.Item item(class_1792 item) {
        // The first recorded item render of that item, or null when it was not drawn.
        return RenderRecorder.ITEMS.stream().filter(i -> i.stack().method_31574(item)).findFirst().orElse(null);
    }

    private boolean drawn(class_1792 item) {
        return item(item) != null;
    }

    private int slotTint(class_1792 item) {
        RenderRecorder.Item drawn = item(item);
        // The slot background is the fill whose corner is 2 pixels up and left of the icon;
        // orElseThrow fails if none matches.
        return RenderRecorder.FILLS.stream().filter(f -> f.x1() == drawn.x() - 2 && f.y1() == drawn.y() - 2).findFirst().orElseThrow().color();
    }

    private void clickItem(class_1792 item) {
        RenderRecorder.Item drawn = item(item);
        // Clicks 8 pixels into the icon, its centre for a 16-pixel icon.
        client.clickMouse(drawn.x() + 8, drawn.y() + 8, 0);
        tick(1);
    }

    /** The fabricator screen's tabs stand in a column 27 pixels apart at the panel's left. */
    private void clickTab(int tab) {
        // The panel is 256 by 166 and centred; tabs start 20 pixels in and 25 down, so tab 3 is at
        // 25 + 81 = 106 below the panel's top.
        client.clickMouse((client.method_22683().method_4486() - 256) / 2 + 20, (client.method_22683().method_4502() - 166) / 2 + 25 + 27 * tab, 0);
        tick(1);
    }
}
