/*
 * Runs the gathering rules of Subnautica mode through the real input path of GameTestBase. Each
 * test joins a world and stands the player on the stone floor, mostly under water. It then sets or
 * places a block at a fixed spot two blocks ahead, aims the crosshair with lookAt and presses
 * mouse buttons through click, so each hit or use goes from the client to the server as in play.
 * Results are read back from the server player's inventory, the world's block and fluid states,
 * the FloatingResourceEntity instances near the target, and the world's recorded sounds and
 * overlay messages. The helpers below share only the fixed target position and the world that join
 * created.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.ixvevan.terminal.entity.FloatingResourceEntity;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3612;

/** Gathering in Subnautica mode (issue 10): resource blocks, kelp, floating resources, the knife and the inventory. */
class GatheringTest extends GameTestBase {
    /**
     * Compared with equals against the state at a position to show that a harvested block left
     * water there and not air.
     */
    private static final class_2680 WATER = class_2246.field_10382.method_9564();
    /** Two blocks ahead of the player, with 15 blocks of sea below it. */
    private final class_2338 target = new class_2338(-20, 1996, -18);

    /** A mod world (its world type turns Subnautica mode on), the player under water with the target spot ahead. */
    private void joinUnderWater() {
        // Asserting the flag right after join shows that the world type turned it on, not the
        // test.
        join(true);
        assertTrue(TerminalMod.subnauticaMode);
        // Standing at z -20 puts the target at z -18, the column two blocks ahead that
        // standOnFloor fills with water but gives no stone floor.
        standOnFloor(-20, 1996, -20, WATER);
    }

    /** Puts the block at the target (the resources an earlier break left are taken away) and turns the player's crosshair on it. */
    private void placeTarget(class_2680 state) {
        // Clearing the resources of an earlier break first means later floating() checks see only
        // what this block dropped.
        floating().forEach(class_1297::method_31472);
        world().method_8652(target, state, 3);
        // Aiming at the middle of the target's column, a quarter block above its base, keeps the
        // ray on short blocks; the tick then hands the look to the server.
        lookAt(-19.5, 1996.25, -17.5);
        tick(1);
    }

    /**
     * Sums the counts of every matching stack in inventory indices 0 to 40, so items split one per
     * slot all add up.
     */
    private int count(class_1792 item) {
        int n = 0;
        for (int i = 0; i < 41; i++) if (player().method_31548().method_5438(i).method_31574(item)) n += player().method_31548().method_5438(i).method_7947();
        return n;
    }

    /**
     * Looks eight blocks out each way around the target and leaves out entities whose method_31481
     * is true, so resources already taken don't count.
     */
    private List<FloatingResourceEntity> floating() {
        return world().method_8390(FloatingResourceEntity.class, new net.minecraft.class_238(target).method_1014(8), e -> !e.method_31481());
    }

    /**
     * Each click holds the button for one tick and then releases it, so every pass is a separate
     * hit.
     */
    private void attack(int times) {
        for (int i = 0; i < times; i++) click(0);
    }

    @Test
    void attackingResourceBlocksGivesTheirItems() {
        joinUnderWater();
        placeTarget(TerminalMod.QUARTZ_BLOCK.method_9564());
        attack(1);
        assertEquals(1, count(TerminalMod.QUARTZ_ITEM));
        assertEquals(WATER, world().method_8320(target));

        placeTarget(TerminalMod.SOUR_MUSHROOM_BLOCK.method_9564());
        attack(1);
        assertEquals(1, count(TerminalMod.SOUR_MUSHROOM_ITEM));
        assertEquals(WATER, world().method_8320(target));

        placeTarget(TerminalMod.CREEPVINE_SEED_BLOCK.method_9564());
        // Eight hits give seven seeds and the block stays, so the seed block gives at most seven
        // here.
        attack(8);
        assertEquals(7, count(TerminalMod.CREEPVINE_SEED_ITEM));
        assertTrue(world().method_8320(target).method_27852(TerminalMod.CREEPVINE_SEED_BLOCK));

        placeTarget(TerminalMod.ALIEN_PLANT_BLOCK.method_9564());
        // Luminance drops from 15 to 12 when one pod is taken; the regrow test sees 8 once both
        // pods are gone.
        assertEquals(15, world().method_8320(target).getLuminance());
        attack(1);
        assertEquals(1, count(TerminalMod.ALIEN_PLANT_PLOD_ITEM));
        assertFalse(world().method_8320(target).method_11654(AlienPlantBlock.POD_1));
        assertEquals(12, world().method_8320(target).getLuminance());

        // With the knife in hand each hit takes one plate: four hits leave PLATES at 1, and the
        // fifth takes the last plate and leaves water.
        hold(new class_1799(TerminalMod.SURVIVAL_KNIFE));
        placeTarget(TerminalMod.PLATE_CORAL_BLOCK.method_9564());
        attack(4);
        assertEquals(4, count(TerminalMod.PLATE_CORAL_ITEM));
        assertEquals(1, world().method_8320(target).method_11654(PlateCoralBlock.PLATES));
        attack(1);
        assertEquals(5, count(TerminalMod.PLATE_CORAL_ITEM));
        assertEquals(WATER, world().method_8320(target));

        // The empty stack clears the main hand, so the outcrop is hit bare-handed and needs three
        // hits, and it drops nothing before the third.
        hold(class_1799.field_8037);
        placeTarget(TerminalMod.LIMESTONE_OUTCROP.method_9564());
        attack(2);
        assertTrue(world().method_8320(target).method_27852(TerminalMod.LIMESTONE_OUTCROP));
        assertTrue(floating().isEmpty());
        attack(1);
        assertFalse(world().method_8320(target).method_27852(TerminalMod.LIMESTONE_OUTCROP));
        assertEquals(1, floating().size());
        class_1799 drop = floating().get(0).getStack();
        // The drop may be any of three items; the message prints the stack when it is none of
        // them.
        assertTrue(drop.method_31574(class_1802.field_33400) || drop.method_31574(class_1802.field_33401) || drop.method_31574(TerminalMod.TITANIUM_ITEM), drop.toString());
    }

    @Test
    void limestoneCountsHitsUntilFourHundredQuietTicksAndBreaksAtOnceWithTheKnife() {
        joinUnderWater();
        placeTarget(TerminalMod.LIMESTONE_OUTCROP.method_9564());
        attack(2);
        // These 398 server ticks plus the next click's own tick keep the third hit inside the
        // 400-tick window; the run below adds one tick and crosses it.
        for (int i = 0; i < 398; i++) server.tick();
        attack(1);
        assertFalse(world().method_8320(target).method_27852(TerminalMod.LIMESTONE_OUTCROP), "the third hit within 400 ticks breaks it");

        placeTarget(TerminalMod.LIMESTONE_OUTCROP.method_9564());
        attack(2);
        // One tick more than above, so the next hit starts a new count: two hits leave the outcrop
        // standing and a third breaks it.
        for (int i = 0; i < 399; i++) server.tick();
        attack(2);
        assertTrue(world().method_8320(target).method_27852(TerminalMod.LIMESTONE_OUTCROP), "400 quiet ticks reset the count");
        attack(1);
        assertFalse(world().method_8320(target).method_27852(TerminalMod.LIMESTONE_OUTCROP));

        placeTarget(TerminalMod.LIMESTONE_OUTCROP.method_9564());
        // The knife goes in the off hand while the main hand stays empty, to show either hand
        // counts.
        player().method_31548().method_5447(class_1661.OFF_HAND_SLOT, new class_1799(TerminalMod.SURVIVAL_KNIFE));
        attack(1);
        assertFalse(world().method_8320(target).method_27852(TerminalMod.LIMESTONE_OUTCROP), "one hit with the knife in a hand");
    }

    @Test
    void alienPlantPodsRegrowAfterTheirTimer() {
        join(false);
        // The regrow timer is 18000 ticks, which the generated ocean of a mod world (hundreds of block entities to
        // tick) makes take ~13 s; so a plain world, with Subnautica mode turned on as a mod world's type would.
        TerminalMod.subnauticaMode = true;
        standOnFloor(0, 1, 0, class_2246.field_10124.method_9564());
        world().method_8652(new class_2338(0, 1, 2), TerminalMod.ALIEN_PLANT_BLOCK.method_9564(), 3);
        lookAt(0.5, 1.5, 2.5);
        // Two hits 21 ticks apart take both pods, so each pod's regrow timer starts at its own
        // hit.
        click(0);
        tick(20);
        click(0);
        class_2680 state = world().method_8320(new class_2338(0, 1, 2));
        assertFalse(state.method_11654(AlienPlantBlock.POD_1) || state.method_11654(AlienPlantBlock.POD_2));
        assertEquals(8, state.getLuminance());
        // About 22 ticks have passed since the first hit (its click, 20 ticks, the second click),
        // so this leaves the first timer one tick short; the next tick regrows POD_1 only.
        for (int i = 0; i < 18000 - 22; i++) server.tick();
        state = world().method_8320(new class_2338(0, 1, 2));
        assertFalse(state.method_11654(AlienPlantBlock.POD_1), "not before the timer ends");
        server.tick();
        state = world().method_8320(new class_2338(0, 1, 2));
        assertTrue(state.method_11654(AlienPlantBlock.POD_1));
        assertFalse(state.method_11654(AlienPlantBlock.POD_2));
        // The second pod was taken 21 ticks after the first, so 21 more ticks bring it back and
        // luminance returns to 15.
        for (int i = 0; i < 21; i++) server.tick();
        assertEquals(15, world().method_8320(new class_2338(0, 1, 2)).getLuminance());
    }

    @Test
    void plateCoralGivesPlatesOnlyToAKnifeOrShears() {
        joinUnderWater();
        placeTarget(TerminalMod.PLATE_CORAL_BLOCK.method_9564());
        attack(1);
        click(1);
        // Neither the hit nor the use above took a plate with the hand empty.
        assertEquals(0, count(TerminalMod.PLATE_CORAL_ITEM), "a bare hand takes nothing");
        hold(new class_1799(class_1802.field_8868));
        attack(1);
        assertEquals(0, count(TerminalMod.PLATE_CORAL_ITEM), "shears work only by use");
        click(1);
        assertEquals(1, count(TerminalMod.PLATE_CORAL_ITEM));
        hold(class_1799.field_8037);
        player().method_31548().method_5447(class_1661.OFF_HAND_SLOT, new class_1799(TerminalMod.SURVIVAL_KNIFE));
        // The tick lets the client see the off-hand knife before the next use is sent.
        tick(1);
        click(1);
        attack(1);
        // One plate from the shears plus one each from the knife's use and hit makes 3, leaving 2
        // of the 5 plates that the first test takes in full.
        assertEquals(3, count(TerminalMod.PLATE_CORAL_ITEM));
        assertEquals(2, world().method_8320(target).method_11654(PlateCoralBlock.PLATES));
        assertTrue(world().method_8320(target).method_11654(PlateCoralBlock.HARVESTED));
    }

    @Test
    void floatingResourceSinksSlowlyAndAHitTakesItOrSaysTheInventoryIsFull() {
        joinUnderWater();
        hold(new class_1799(TerminalMod.SURVIVAL_KNIFE));
        // Set waterlogged; the knife in hand breaks it in one hit, so exactly one floating
        // resource appears.
        placeTarget(TerminalMod.LIMESTONE_OUTCROP.method_9564().method_11657(LimestoneOutcropBlock.WATERLOGGED, true));
        attack(1);
        FloatingResourceEntity resource = floating().get(0);
        class_1799 stack = resource.getStack().method_7972();
        // Filling slots 9 to 35 leaves free only the hotbar, which the inventory test shows never
        // takes items, so the next hit must be refused.
        for (int slot = 9; slot < 36; slot++) player().method_31548().method_5447(slot, new class_1799(class_1802.field_8429));
        lookAt(resource.method_23317(), resource.method_23318() + 0.25, resource.method_23321());
        attack(1);
        assertFalse(resource.method_31481());
        // The last overlay message is compared as text with the translated inventory.full key.
        assertEquals(class_2561.method_43471("inventory.full").getString(), last(player().overlayMessages).getString());
        // Only slot 20 is freed, so the taken stack must land there and equal the copy made
        // before.
        player().method_31548().method_5447(20, class_1799.field_8037);
        attack(1);
        assertTrue(resource.method_31481());
        assertTrue(class_1799.method_7973(stack, player().method_31548().method_5438(20)));
        assertEquals(class_3417.field_15197, last(world().playedSounds).sound());

        placeTarget(TerminalMod.LIMESTONE_OUTCROP.method_9564().method_11657(LimestoneOutcropBlock.WATERLOGGED, true));
        attack(1);
        resource = floating().get(0);
        // Without its random scatter, so it cannot drift onto the edge of the floor a block behind and rest there.
        resource.method_18800(0, 0, 0);
        // Twenty ticks let the drop settle into its sinking speed; the five measured ticks must
        // lose 0.3 to 0.8 blocks, about 0.06 to 0.16 per tick.
        tick(20);
        double y = resource.method_23318();
        tick(5);
        assertTrue(resource.method_5799());
        assertTrue(y - resource.method_23318() > 0.3 && y - resource.method_23318() < 0.8, "sank " + (y - resource.method_23318()) + " in 5 ticks");
    }

    /**
     * Counts every play of this sound over the whole test, not just the last click.
     */
    private long sweeps() {
        return world().playedSounds.stream().filter(s -> s.sound() == class_3417.field_14706).count();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, which fails the test.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    void eightKnifeCutsTakeAKelpStalkAndTheSeedUnderIt() {
        joinUnderWater();
        // A seed block under the target, field_10463 at the target and field_9993 above it: the
        // cuts must clear all three at once.
        world().method_8652(target.method_10074(), TerminalMod.CREEPVINE_SEED_BLOCK.method_9564(), 3);
        world().method_8652(target, class_2246.field_10463.method_9564(), 3);
        world().method_8652(target.method_10084(), class_2246.field_9993.method_9564(), 3);
        hold(new class_1799(TerminalMod.SURVIVAL_KNIFE));
        lookAt(-19.5, 1996.5, -17.5);
        // Seven uses give seven field_17532 and leave the stalk; only the eighth clears the
        // column.
        for (int i = 0; i < 7; i++) click(1);
        assertEquals(7, count(class_1802.field_17532));
        assertTrue(world().method_8320(target).method_27852(class_2246.field_10463));
        click(1);
        assertEquals(8, count(class_1802.field_17532));
        for (class_2338 pos : new class_2338[] {target.method_10074(), target, target.method_10084()}) assertEquals(WATER, world().method_8320(pos));
    }

    @Test
    void kelpDurabilityIsKeptWithTheWorld() {
        joinUnderWater();
        world().method_8652(target, class_2246.field_9993.method_9564(), 3);
        hold(new class_1799(TerminalMod.SURVIVAL_KNIFE));
        lookAt(-19.5, 1996.5, -17.5);
        for (int i = 0; i < 3; i++) click(1);
        // The disconnect makes the server save and stop; join(true) then opens the same save under
        // runDir, so the three cuts must come back from disk.
        client.disconnect();

        join(true);
        lookAt(-19.5, 1996.5, -17.5);
        // Four more cuts make seven in all and the block stays; the eighth clears it, so the count
        // survived the restart.
        for (int i = 0; i < 4; i++) click(1);
        assertTrue(world().method_8320(target).method_27852(class_2246.field_9993), "7 of the 8 cuts");
        click(1);
        assertEquals(WATER, world().method_8320(target));
    }

    @Test
    void inSubnauticaModeNoBlockCanBeMinedAndSporeBlossomsAndVinesHoldWater() {
        joinUnderWater();
        placeTarget(class_2246.field_10340.method_9564());
        client.pressMouseButton(0);
        // A hundred ticks of held attack still leave the stone in place.
        tick(100);
        client.releaseMouseButton(0);
        assertTrue(world().method_8320(target).method_27852(class_2246.field_10340));
        for (class_2680 state : new class_2680[] {class_2246.field_28677.method_9564(), class_2246.field_10597.method_9564()}) {
            world().method_8652(target, state, 3);
            // After each block is set, the fluid at the target must equal the field_15910 state
            // made with false, so the block keeps the water it replaced.
            assertEquals(class_3612.field_15910.method_15729(false), world().method_8316(target));
        }
    }

    @Test
    void usingTheKnifeSweepsSwingsAndCoolsDownForEightTicks() {
        joinUnderWater();
        hold(new class_1799(TerminalMod.SURVIVAL_KNIFE));
        // The tick lets the client see the held knife before the use.
        tick(1);
        click(1);
        assertEquals(class_3417.field_14706, last(world().playedSounds).sound());
        assertTrue(player().handSwinging);
        assertTrue(player().method_7357().isCoolingDown(TerminalMod.SURVIVAL_KNIFE));
        // The use came on tick U; six ticks then bring U+6, so the next click lands on U+7, still
        // cooling, and the one after on U+8, which sweeps again.
        tick(6);
        click(1);
        assertEquals(1, sweeps(), "the 7th tick after a use is still cooling down");
        click(1);
        assertEquals(2, sweeps());
    }

    @Test
    void droppedResourceItemsSinkInWaterAndAPlayersHitTakesThem() {
        joinUnderWater();
        class_1542 titanium = new class_1542(world(), -19.5, 1996.5, -17.5, new class_1799(TerminalMod.TITANIUM_ITEM, 3));
        class_1542 cod = new class_1542(world(), -20.5, 1996.5, -17.5, new class_1799(class_1802.field_8429));
        for (class_1542 item : new class_1542[] {titanium, cod}) {
            world().method_8649(item);
            // Zero velocity on both lets the test compare their drift alone.
            item.method_18800(0, 0, 0);
        }
        tick(20);
        // After 20 ticks the titanium sits more than 1.5 blocks below its start while the other
        // item is higher than it began.
        assertTrue(titanium.method_23318() < 1995, "a resource sinks: " + titanium.method_23318());
        assertTrue(cod.method_23318() > 1996.5, "other items float as usual: " + cod.method_23318());
        // Waits up to 200 ticks until method_24828 holds for the titanium.
        for (int i = 0; i < 200 && !titanium.method_24828(); i++) tick(1);
        // The player stands at the titanium's depth; the titanium lies in the column two blocks
        // ahead, whose floor standOnFloor leaves as it is.
        standOnFloor(-20, (int) titanium.method_23318(), -20, WATER);
        lookAt(titanium.method_23317(), titanium.method_23318() + 0.1, titanium.method_23321());
        tick(1);
        // With room for one item the hit takes one, and the rest stays lying there.
        for (int slot = 10; slot < 36; slot++) player().method_31548().method_5447(slot, new class_1799(class_1802.field_8429));
        click(0);
        assertFalse(titanium.method_31481());
        assertEquals(2, titanium.method_6983().method_7947());
        assertEquals(1, count(TerminalMod.TITANIUM_ITEM));
        // Clearing the slots again lets the next hit take the other two, so 1 + 2 = 3 and the
        // entity is gone.
        for (int slot = 10; slot < 36; slot++) player().method_31548().method_5447(slot, class_1799.field_8037);
        click(0);
        assertTrue(titanium.method_31481());
        assertEquals(3, count(TerminalMod.TITANIUM_ITEM));
        assertEquals(class_3417.field_15197, last(world().playedSounds).sound());
    }

    @Test
    void theInventoryTakesOneItemPerMainSlotNeverTheHotbarAndRefusesWhenFull() {
        joinUnderWater();
        player().method_31548().method_5447(9, new class_1799(TerminalMod.QUARTZ_ITEM));
        // Thirty quartz dropped at the player's feet; slot 9 already holds one.
        class_1542 drop = new class_1542(world(), player().method_23317(), player().method_23318(), player().method_23321(), new class_1799(TerminalMod.QUARTZ_ITEM, 30));
        world().method_8649(drop);
        tick(2);
        for (int slot = 0; slot < 36; slot++) {
            class_1799 stack = player().method_31548().method_5438(slot);
            // Hotbar slots 0 to 8 stay empty and each main slot holds one: 27 slots with one
            // already filled take 26 of the 30, so 4 stay on the ground.
            assertEquals(slot < 9 ? 0 : 1, stack.method_7947(), "slot " + slot);
        }
        assertFalse(drop.method_31481());
        assertEquals(4, drop.method_6983().method_7947());
        assertEquals(27, count(TerminalMod.QUARTZ_ITEM));
    }

    @Test
    void aMushroomPlacedOnDryLandLeavesAirWhenItsSandGoes() {
        join(false);
        standOnFloor(0, 1, 0, class_2246.field_10124.method_9564());
        class_2338 support = new class_2338(0, 0, 2);
        world().method_8652(support, class_2246.field_10102.method_9564(), 3);
        hold(new class_1799(TerminalMod.SOUR_MUSHROOM_BLOCK_ITEM));
        // Aimed at the top of the support, so the use places the mushroom on it, in air and thus
        // not waterlogged.
        lookAt(0.5, 0.5, 2.5);
        click(1);
        assertFalse(world().method_8320(support.method_10084()).method_11654(SourMushroomBlock.WATERLOGGED));
        world().method_8652(support, class_2246.field_10124.method_9564(), 3);
        // Removing the support takes the mushroom with it and leaves plain air, not water.
        assertEquals(class_2246.field_10124.method_9564(), world().method_8320(support.method_10084()));
    }

    @Test
    void placedBlocksTakeTheirFacingAndWaterFromThePlacement() {
        joinUnderWater();
        class_2338 support = target.method_10074();
        world().method_8652(support, class_2246.field_10566.method_9564(), 3);
        hold(new class_1799(TerminalMod.SOUR_MUSHROOM_BLOCK_ITEM));
        lookAt(-19.5, 1995.5, -17.5);
        click(1);
        // On the block set as support here the use places nothing and the water stays.
        assertEquals(WATER, world().method_8320(target), "no sour mushroom on dirt");
        world().method_8652(support, class_2246.field_10102.method_9564(), 3);
        click(1);
        assertTrue(world().method_8320(target).method_11654(SourMushroomBlock.WATERLOGGED));
        assertTrue(player().method_6047().method_7960());

        // The target is reset to water before each placement, so each block is placed into water.
        world().method_8652(target, WATER, 3);
        hold(new class_1799(TerminalMod.ALIEN_PLANT_BLOCK_ITEM));
        click(1);
        // The player faces south, so a plant facing the player takes the opposite direction.
        assertEquals(class_2350.field_11043, world().method_8320(target).method_11654(AlienPlantBlock.FACING), "faces the player");

        world().method_8652(target, WATER, 3);
        hold(new class_1799(TerminalMod.QUARTZ_BLOCK_ITEM));
        click(1);
        class_2680 quartz = world().method_8320(target);
        assertTrue(quartz.method_27852(TerminalMod.QUARTZ_BLOCK) && quartz.method_11654(QuartzBlock.WATERLOGGED));
        // The quartz block must be waterlogged and take a facing off the field_11052 axis.
        assertFalse(quartz.method_11654(QuartzBlock.FACING).getAxis() == class_2350.class_2351.field_11052, "a horizontal facing");
    }
}
