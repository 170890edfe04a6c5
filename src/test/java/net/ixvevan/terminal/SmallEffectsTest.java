/*
 * Tests three small effects in a joined test game, advanced by whole ticks, by reading what the
 * client recorded: vertices per render layer from RenderRecorder, particles added to the client
 * and server worlds, and a block entity's GeckoLib animation controllers. plodVertices picks out
 * the held plod's vertices and size measures their spread, so the drawing size while eating can be
 * compared with the idle size. The lily test splits one texture's recorded vertices into two
 * lilies and checks that one lily's shape is the other's turned a quarter turn.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.RenderRecorder;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import software.bernie.geckolib.core.animation.AnimationController;

/** The alien plant plod, sporotsvet spores and the crystal lily (issue 14, jobs 4-6). */
class SmallEffectsTest extends GameTestBase {
    /** Vertices the frame drew with the plod's sprite (the plod in the hand). */
    private List<RenderRecorder.Vertex> plodVertices() {
        // The sprite's u range in this atlas is the only thing used to decide which recorded
        // vertices belong to the plod.
        class_1058 sprite = client.method_1554().method_24153(class_1059.field_5275).method_4608(new class_2960("fnaf_terminal", "item/alien_plant_plod_item"));
        List<RenderRecorder.Vertex> found = new ArrayList<>();
        for (Map.Entry<class_1921, List<RenderRecorder.Vertex>> layer : RenderRecorder.LAYERS.entrySet()) {
            // Only layers bound to the same atlas texture can hold this sprite; other textures use
            // the same u values for unrelated images.
            if (!class_1059.field_5275.equals(layer.getKey().texture)) continue;
            // A vertex is kept when its u lies within the sprite's two u bounds, inclusive; v is
            // not checked.
            for (RenderRecorder.Vertex v : layer.getValue()) if (v.u() >= sprite.method_4594() && v.u() <= sprite.method_4577()) found.add(v);
        }
        return found;
    }

    /**
     * Diameter of the drawn shape: the largest distance between any two vertices, over all pairs,
     * so the cost grows with the square of the count; an empty list gives 0.
     */
    private static double size(List<RenderRecorder.Vertex> vertices) {
        double max = 0;
        // The nested hypot is the 3D distance, e.g. points (0,0,0) and (3,4,0) give hypot(3,
        // hypot(4, 0)) = 5.
        for (RenderRecorder.Vertex a : vertices) for (RenderRecorder.Vertex b : vertices) max = Math.max(max, Math.hypot(a.x() - b.x(), Math.hypot(a.y() - b.y(), a.z() - b.z())));
        return max;
    }

    @Test
    void plodIsEatenLikeFoodInThirtyTwoTicksHeldCloserWhileEatingAndHasItsLore() {
        join(false);
        class_3222 p = player();
        // Starts this value at 10 so the 14 asserted at the end shows that one plod added 4.
        p.method_7344().method_7580(10);
        // Three plods, so the stack count shows that exactly one was used.
        p.method_31548().method_5447(0, new class_1799(TerminalMod.ALIEN_PLANT_PLOD_ITEM, 3));
        tick(1);
        // Baseline diameter while only held; it must be positive, or the ratio below would prove
        // nothing.
        double idle = size(plodVertices());
        assertTrue(idle > 0);
        client.pressMouseButton(1); // held while eating
        tick(1);
        // Eating doubles the drawn size, e.g. an idle diameter of 0.5 must measure 1.0 within
        // 0.001.
        assertEquals(2 * idle, size(plodVertices()), 1e-3, "drawn at full size while eating");
        // One tick after the press plus these 31 gives 32 ticks with the stack still at 3; the
        // next tick must take one plod, which pins the eating time to that boundary.
        tick(31);
        assertEquals(3, p.method_6047().method_7947());
        tick(1);
        // Released with no tick in between, so the count read next is the one the previous tick
        // left.
        client.releaseMouseButton(1);
        assertEquals(2, p.method_6047().method_7947());
        assertEquals(14, p.method_7344().method_7586());

        openPda();
        SurvivalHudTest.assertLore(pdaTooltip(0), "item.fnaf_terminal.alien_plant_plod");
    }

    @Test
    void sporotsvetCoreScattersSporesOnTheClient() {
        join(false);
        // The core's block centre is (-2.5, 0.5, -2.5), the point that the spore bounds below are
        // measured from.
        class_2338 core = new class_2338(-3, 0, -3);
        world().method_8652(core, TerminalMod.SPOROTSVET_CORE_BLOCK.method_9564(), 3);
        // The client's particle list only grows here, so the sublist from this index holds just
        // the particles spawned during the next ten ticks.
        int before = client.field_1687.particles.size();
        tick(10);
        List<class_1937.SpawnedParticle> spores = client.field_1687.particles.subList(before, client.field_1687.particles.size());
        // Spores come in clouds of six, and at least one cloud must appear within ten ticks.
        assertTrue(spores.size() >= 6 && spores.size() % 6 == 0, "clouds of six: " + spores.size());
        for (class_1937.SpawnedParticle s : spores) {
            assertEquals(class_2398.field_28803, s.effect());
            // Each spore must lie within 24 blocks of the core's centre on x and z and within 6 on
            // y, and must move down at exactly 0.02 a tick.
            assertTrue(Math.abs(s.x() - -2.5) <= 24 && Math.abs(s.y() - 0.5) <= 6 && Math.abs(s.z() - -2.5) <= 24 && s.dy() == -0.02);
        }
        // Spores exist only on the client; the server world must record none.
        assertTrue(world().particles.isEmpty(), "none on the server");
    }

    @Test
    void crystalLilyAnimatesAndIsTurnedByItsRandomRotation() {
        join(false);
        // One lily east of the origin and one west of it, so the sign of a recorded vertex's x
        // tells them apart.
        class_2338 turned = new class_2338(3, 0, 3), plain = new class_2338(-3, 0, 3);
        for (class_2338 pos : new class_2338[] {turned, plain}) world().method_8652(pos, TerminalMod.CRYSTAL_LILY_BLOCK.method_9564(), 3);
        ((CrystalLilyBlockEntity) world().method_8321(turned)).randomRotation = 90.0F; // as the world generator sets it
        // Two ticks for the lilies and the rotation to reach the client before its copy is read.
        tick(2);
        CrystalLilyBlockEntity copy = (CrystalLilyBlockEntity) client.field_1687.method_8321(turned);
        List<String> animations = new ArrayList<>();
        // The animation manager is keyed by the block position's long value, and the list is
        // compared in the order the controllers come back.
        for (AnimationController<?> c : copy.getAnimatableInstanceCache().getManagerForId(turned.asLong()).getAnimationControllers().values())
            animations.add(c.getName() + "=" + c.getCurrentAnimationName());
        assertEquals(List.of("idle_controller=animation.crystal_lily.soft_idle", "pulse_controller=animation.crystal_lily.pulse"), animations);

        // All vertices drawn with the lily texture; the split below relies on both lilies having
        // the same number of vertices, recorded one lily after the other.
        List<RenderRecorder.Vertex> all = RenderRecorder.vertices(new class_2960("fnaf_terminal", "textures/block/crystal_lily.png"));
        assertEquals(0, all.size() % 2);
        List<RenderRecorder.Vertex> a = all.subList(0, all.size() / 2), b = all.subList(all.size() / 2, all.size());
        // The turned lily stands at x = 3, so a positive first x means the first half is the
        // turned lily.
        boolean aIsTurned = a.get(0).x() > 0;
        List<RenderRecorder.Vertex> t = aIsTurned ? a : b, u = aIsTurned ? b : a;
        for (int i = 1; i < t.size(); i++) { // offsets within each lily: the turned one's are the plain one's turned 90 degrees about y
            double ux = u.get(i).x() - u.get(0).x(), uz = u.get(i).z() - u.get(0).z();
            // A quarter turn maps a plain offset (x, z) to (z, -x), e.g. (1, 0) becomes (0, -1),
            // while y offsets stay the same.
            assertEquals(uz, t.get(i).x() - t.get(0).x(), 1e-3);
            assertEquals(-ux, t.get(i).z() - t.get(0).z(), 1e-3);
            assertEquals(u.get(i).y() - u.get(0).y(), t.get(i).y() - t.get(0).y(), 1e-3);
        }
    }
}
