/*
 * Tests glow ray darts and the fish of the mod's ocean by summoning them with a seeded random so
 * runs repeat, ticking server and client or the server alone, and asserting on positions, timers,
 * drops and recorded particles and sounds. clientAnimation reads the dart's client copy, so its
 * checks need client ticks to have passed, while the night and ring tests use server.tick only.
 * dropsAround looks for item entities near a dead creature.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.ixvevan.terminal.entity.GlowRayDartEntity;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1474;
import net.minecraft.class_1542;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import software.bernie.geckolib.core.animation.AnimationController;

/** Glow ray darts and idle fish in the mod's ocean (issue 14, jobs 1 and 2). */
class CreatureTest extends GameTestBase {
    /** As the game's /summon does: made by the type, placed, spawned; its random seeded so the test repeats. */
    private <T extends class_1297> T summon(class_1299<T> type, double x, double y, double z, long seed) {
        // Made by the type, then moved and added to the world, in the same order the game's summon
        // uses.
        T entity = type.method_5883(world());
        entity.method_5814(x, y, z);
        world().method_8649(entity);
        // Only darts and class_1474 fish are reseeded; other types keep their own random.
        if (entity instanceof GlowRayDartEntity dart) dart.method_6051().setSeed(seed);
        if (entity instanceof class_1474 fish) fish.method_6051().setSeed(seed);
        return entity;
    }

    private String clientAnimation(GlowRayDartEntity dart) {
        // The client copy is found by the server entity's network id, so the animation read is the
        // one the client actually plays.
        GlowRayDartEntity copy = (GlowRayDartEntity) client.field_1687.method_8469(dart.method_5628());
        AnimationController<?> controller = copy.getAnimatableInstanceCache().getManagerForId(copy.method_5628()).getAnimationControllers().get("grd_controller");
        return controller.getCurrentAnimationName();
    }

    private static List<class_1542> dropsAround(class_1297 entity) {
        // Item entities in the creature's box grown by 3 blocks; the predicate keeps all of them.
        return entity.method_37908().method_8390(class_1542.class, entity.method_5829().method_1014(3.0), e -> true);
    }

    @Test
    void adultDartIdlesHuntsTropicalFishByDayAndFleesPlayers() {
        join(true);
        // Time 1000 is daytime, when a dart hunts.
        world().setTimeOfDay(1000);
        class_3222 p = player();
        p.method_14251(world(), 400.5, 1975, 125.5, 0.0F, 0.0F); // 25 blocks off: it sees the dart, the dart does not mind it
        // Twenty-five blocks in z and five in y from the player, matching the comment above.
        GlowRayDartEntity dart = summon(TerminalMod.GLOW_RAY_DART, 400.5, 1970, 100.5, 7);
        tick(1);
        assertEquals("animation.glow_ray_dart.idle", clientAnimation(dart));

        class_1474 prey = summon(class_1299.field_6111, 405.5, 1971, 103.5, 1);
        // List sizes taken now so the subList checks below see only what the hunt produced.
        int particles = world().particles.size(), sounds = world().playedSounds.size();
        boolean swam = false;
        // Up to 300 ticks, ending as soon as the fish is removed; swam records whether the swim
        // animation ever reached the client.
        for (int i = 0; i < 300 && !prey.method_31481(); i++) {
            tick(1);
            swam |= "animation.glow_ray_dart.swim".equals(clientAnimation(dart));
        }
        assertTrue(prey.method_31481(), "the prey is eaten");
        assertTrue(swam, "swim animation while hunting");
        // The kill is marked by a burst of exactly 12 particles of one effect and a sound played
        // after the start sizes.
        assertTrue(world().particles.subList(particles, world().particles.size()).stream().anyMatch(s -> s.effect() == class_2398.field_11238 && s.count() == 12));
        assertTrue(world().playedSounds.subList(sounds, world().playedSounds.size()).stream().anyMatch(s -> s.sound() == class_3417.field_20614));

        class_243 before = dart.method_19538();
        // The player is moved to 5 blocks along x from the dart; within 30 ticks it must be over 9
        // blocks away with its flee timer running.
        p.method_14251(world(), before.field_1352 + 5, before.field_1351, before.field_1350, 0.0F, 0.0F);
        tick(30);
        assertTrue(dart.fleeTimer > 0 && dart.method_5739(p) > 9.0, "flees the player");
        // Horizontal distance from the world's centre: the dart must stay between 300 and 600, and
        // between heights 1890 and 1998.
        double r = Math.hypot(dart.method_23317(), dart.method_23321());
        assertTrue(r > 300 && r < 600 && dart.method_23318() > 1890 && dart.method_23318() < 1998, dart.toString());
    }

    @Test
    void atNightDartRestsByAMushroomBabyFollowsAndDiesAloneWithoutADrop() {
        join(true);
        // Time 14000 is night, when a dart looks for a place to rest.
        world().setTimeOfDay(14000);
        // Never added to the world; used only for its floor lookup below the given column.
        GlowRayDartEntity probe = TerminalMod.GLOW_RAY_DART.method_5883(world());
        int floor = (int) probe.findFloor(400.5, 100.5);
        class_2338 mushroom = new class_2338(400, floor, 100);
        world().method_8652(mushroom, TerminalMod.SOUR_MUSHROOM_BLOCK.method_9564(), 3);
        // The dart looks for mushrooms in 2-block steps down from its own height, so it starts an even number of blocks up.
        GlowRayDartEntity parent = summon(TerminalMod.GLOW_RAY_DART, 400.5, floor + 10, 100.5, 11);
        // Two blocks below and 4 blocks off in x and z from the parent, then made a baby tied to
        // the parent's UUID.
        GlowRayDartEntity baby = summon(TerminalMod.GLOW_RAY_DART, 396.5, floor + 8, 96.5, 12);
        baby.method_7217(true);
        baby.setParentUuid(parent.method_5667());
        // Server ticks, up to 300, until the parent starts resting.
        for (int i = 0; i < 300 && parent.restTimer == 0; i++) server.tick();
        assertTrue(parent.restTimer > 0 && parent.nightIsMushroom && parent.method_6113(), "resting at the mushroom");
        // The resting parent must be at a value below 9.0 from the mushroom block's centre.
        assertTrue(parent.method_5707(class_243.method_24953(mushroom)) < 9.0, parent.toString());
        for (int i = 0; i < 200; i++) server.tick();
        assertTrue(baby.method_5739(parent) < 4.5, "the baby stays by its parent");

        // Killing the adult gives exactly one drop, the dart item.
        parent.method_5768();
        List<class_1542> drops = dropsAround(parent);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).method_6983().method_31574(TerminalMod.GLOW_RAY_DART_ITEM));

        class_243 orphanedAt = baby.method_19538();
        int ticks = 0;
        // Up to 3100 ticks for the orphaned baby; at tick 60 it must have moved over 3 blocks from
        // where it was orphaned.
        while (baby.method_5805() && ticks < 3100) {
            server.tick(); // the server alone: nothing on the client takes part
            ticks++;
            if (ticks == 60) assertTrue(baby.method_19538().method_1022(orphanedAt) > 3.0, "scatters");
        }
        assertFalse(baby.method_5805());
        // It dies no earlier than 600 ticks, and with no item entity near where it died.
        assertTrue(ticks >= 600, "dies of loneliness after a while: " + ticks);
        assertTrue(dropsAround(baby).isEmpty(), "a lonely death drops nothing");
    }

    @Test
    void stillFishGetsAPushEveryTwentyTicks() {
        join(true);
        class_1474 fish = summon(class_1299.field_6111, 420.5, 1985.2, 100.5, 3);
        // Age starts at 0; through age 19 the fish's squared speed must stay exactly 0.
        while (fish.field_6012 < 19) {
            server.tick();
            assertEquals(0.0, fish.method_18798().method_37268(), "no push before age 20");
        }
        // The tick that brings it to age 20 gives the first push.
        server.tick();
        assertTrue(fish.method_18798().method_37268() > 0.0, "pushed at age 20");
    }

    @Test
    void dartsOutOfTheirRingOrHeightAreSteeredBackAndFishAboveY1998ArePushedOnlyDown() {
        join(true);
        world().setTimeOfDay(14000); // at night a dart heads for the floor below it, so only the ring rule moves it sideways
        // 700 from the centre, beyond the outer limit of 600; the near dart at 200 is inside the
        // inner limit of 300.
        GlowRayDartEntity far = summon(TerminalMod.GLOW_RAY_DART, 700.5, 1960, 0.5, 1);
        int nearFloor = (int) far.findFloor(0.5, 200.5), floor = (int) far.findFloor(452.5, 0.5);
        GlowRayDartEntity near = summon(TerminalMod.GLOW_RAY_DART, 0.5, nearFloor + 5, 200.5, 2);
        GlowRayDartEntity high = summon(TerminalMod.GLOW_RAY_DART, 450.5, 1999.5, 0.5, 3);
        // 0.2 above the floor, low enough that it must be lifted above 0.35 within three ticks.
        GlowRayDartEntity low = summon(TerminalMod.GLOW_RAY_DART, 452.5, floor + 0.2, 0.5, 4);
        // Both fish share seed 5, so they draw the same random push; only their heights differ,
        // one above 1998 and one below.
        class_1474 upper = summon(class_1299.field_6111, 420.5, 2000.2, 100.5, 5), lower = summon(class_1299.field_6111, 420.5, 1990.2, 100.5, 5);
        boolean pushedDownInstead = false;
        for (int i = 0; i < 100; i++) {
            server.tick();
            // Checked on the third tick, when the high and low darts must already have been moved.
            if (i == 2) {
                assertTrue(high.method_23318() < 1999.2, "pulled down from above y 1998: " + high);
                assertTrue(low.method_23318() > floor + 0.35, "pushed up from the floor: " + low);
            }
            double upperVy = upper.method_18798().field_1351, lowerVy = lower.method_18798().field_1351;
            // The upper fish may never get more upward speed than the lower one; 1e-9 allows
            // rounding.
            assertTrue(upperVy <= lowerVy + 1e-9, "tick " + i);
            // A gap over 1e-3 shows a push that went up for the lower fish went down for the
            // upper.
            pushedDownInstead |= upperVy < lowerVy - 1e-3;
        }
        assertTrue(pushedDownInstead, "the same random push went up below y 1998 and down above it");
        // After 100 ticks the far dart is back under 698 and the near one out past 201.5.
        assertTrue(Math.hypot(far.method_23317(), far.method_23321()) < 698, "far dart back toward the ring: " + far);
        assertTrue(Math.hypot(near.method_23317(), near.method_23321()) > 201.5, "near dart out toward the ring: " + near);
    }
}
