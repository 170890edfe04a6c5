/*
 * Checks the mod's music on the client sound manager and the abyss worm the server runs in answer
 * to packets the music sends. The tests cover the menu theme's fade, the zone switch at x 1000
 * between abyss and shallows music, and the worm's states from lurk through chase, attack and flee
 * to despawning. playing() and music() read the sounds playing now, count() tallies packets the
 * server received by id, and worms() lists the live worms. Since counts build up across tests, the
 * tests compare against a count taken just before.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.ixvevan.terminal.entity.AbyssWormEntity;
import net.minecraft.class_1113;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8100;

/** Issue 13: the menu theme, the zone music and the abyss worm it calls. */
class MusicAndWormTest extends GameTestBase {
    private static final class_2960 MENU_THEME = new class_2960("fnaf_terminal", "menu_theme"), ABYSS = new class_2960("fnaf_terminal", "abyss");

    private class_1113 playing(class_2960 sound) {
        // Returns the first playing sound with that id, or null when none plays, which the tests
        // use to check that a track stopped.
        return client.method_1483().getPlaying().stream().filter(s -> s.getId().equals(sound)).findFirst().orElse(null);
    }

    /** The mod's music playing now (menu theme, shallows songs, abyss). */
    private List<class_1113> music() {
        // Every playing sound in the fnaf_terminal namespace counts, whatever its path.
        return client.method_1483().getPlaying().stream().filter(s -> s.getId().method_12836().equals("fnaf_terminal")).toList();
    }

    private int count(String packet) {
        // RECEIVED is not cleared here, so callers compare against a count taken earlier.
        return (int) ServerPlayNetworking.RECEIVED.stream().filter(id -> id.equals(new class_2960("fnaf_terminal", packet))).count();
    }

    private List<AbyssWormEntity> worms() {
        // Removed worms (method_31481) are left out, so a despawned worm no longer counts.
        return StreamSupport.stream(world().iterateEntities().spliterator(), false).filter(e -> e instanceof AbyssWormEntity && !e.method_31481())
                .map(e -> (AbyssWormEntity) e).toList();
    }

    private static double horizontal(class_1297 a, class_1297 b) {
        // Distance in x and z only; the worm's height is ignored.
        return Math.hypot(a.method_23317() - b.method_23317(), a.method_23321() - b.method_23321());
    }

    /** Joins a mod world, lets one tick pass at spawn (the music manager sees the player outside the zone), then moves the player. */
    private class_3222 joinAndMoveTo(double x) {
        join(true);
        tick(1);
        class_3222 player = player();
        // Only x changes; y stays and z is set to 0, so the zone depends on x alone in these
        // tests.
        player.method_14251(world(), x, player.method_23318(), 0.0, 0, 0);
        return player;
    }

    private void send(class_2960 packet) {
        ClientPlayNetworking.send(packet, PacketByteBufs.empty());
        // The tick lets the server handle the empty packet before the test checks the worm.
        tick(1);
    }

    @Test
    void menuThemeFadesInOnTheTitleScreenAndOutWhenTheLoadingScreenCloses() {
        client = new class_310(runDir.toFile());
        client.method_1507(null);
        class_1113 theme = playing(MENU_THEME);
        // The theme starts at 0.01 and reaches 0.17 after 8 ticks, 0.02 per tick: 0.01 + 8 × 0.02
        // = 0.17.
        assertEquals(0.01f, theme.getVolume(), 1e-6);
        for (int i = 0; i < 8; i++) client.tick();
        assertEquals(0.17f, theme.getVolume(), 1e-4);

        class_8100 creator = new class_8100();
        creator.method_48710("Music");
        client.method_41735().createAndStart(creator);
        assertSame(theme, playing(MENU_THEME), "the loading screen keeps the theme that plays");
        // From here tick() drives the server of the world just created.
        server = client.getServer();
        tick(1);
        // One tick after the loading screen closes, the volume is down from 0.17 to 0.15, and
        // within 8 more ticks the theme has stopped.
        assertEquals(0.15f, theme.getVolume(), 1e-4);
        tick(8);
        assertNull(playing(MENU_THEME));
    }

    @Test
    void zoneMusicPlaysTheAbyssBeyond1000BlocksAndShallowsMusicCloserIn() {
        class_3222 player = joinAndMoveTo(1500.5);
        // A full tank: the wait for the next shallows song (up to about 1000 ticks) would otherwise drown the player.
        class_1799 tank = new class_1799(TerminalMod.REGULAR_OXYGEN_TANK);
        // The tank is filled to MAX_OXYGEN in the chest slot.
        RegularOxygenTankItem.setOxygen(tank, RegularOxygenTankItem.MAX_OXYGEN);
        player.method_5673(class_1304.field_6172, tank);
        int starts = count("abyss_worm_music_start");
        tick(60);
        // At 60 ticks the abyss track has not started; by 62 it has, and exactly one start packet
        // reached the server.
        assertNull(playing(ABYSS));
        tick(2);
        class_1113 abyss = playing(ABYSS);
        assertNotNull(abyss);
        assertEquals(starts + 1, count("abyss_worm_music_start"));

        int stops = count("abyss_worm_music_stop");
        // At x 500.5, inside 1000, the track begins fading within two ticks and one stop packet is
        // sent.
        player.method_14251(world(), 500.5, player.method_23318(), 0.0, 0, 0);
        float volume = abyss.getVolume();
        tick(2);
        assertTrue(abyss.getVolume() < volume, "the abyss track fades out");
        assertEquals(stops + 1, count("abyss_worm_music_stop"));

        // Leaving the zone sets the next shallows song within 400 to 999 ticks.
        class_1113 song = null;
        // 1010 passes cover the largest wait of 999 ticks, with room to spare.
        for (int i = 0; i < 1010 && song == null; i++) {
            tick(1);
            song = music().stream().filter(s -> s.getId().method_12832().matches("calm_sea|rays_underwater|uncharted_horizons")).findFirst().orElse(null);
        }
        assertNotNull(song);
        tick(120);
        assertTrue(music().isEmpty(), "a pause follows the song");

        int ends = count("abyss_worm_song_end");
        player.method_14251(world(), 1500.5, player.method_23318(), 0.0, 0, 0);
        // The wait covers the abyss start delay seen above (about 61 ticks), the 41 ticks until
        // the song ends and one tick for the packet.
        tick(61 + 41 + 1);
        assertEquals(ends + 1, count("abyss_worm_song_end"));
    }

    @Test
    void abyssMusicBringsTheWormWhichLurksChasesAttacksAndFlees() {
        class_3222 player = joinAndMoveTo(1500.5);
        tick(62);
        assertEquals(1, worms().size());
        AbyssWormEntity worm = worms().get(0);
        assertEquals(player.method_5667(), worm.getOwnerUuid());
        assertEquals(AbyssWormEntity.STATE_LURK, worm.getState());
        // The worm appears lurking at the option read by method_42503 times 16, minus 32 blocks,
        // within one block. A value of 12 gives 160.
        assertEquals(client.field_1690.method_42503().method_41753() * 16 - 32, horizontal(worm, player), 1.0);

        double start = horizontal(worm, player);
        tick(20);
        assertEquals(AbyssWormEntity.STATE_LURK, worm.getState());
        assertTrue(horizontal(worm, player) < start - 5 && horizontal(worm, player) > AbyssWormEntity.LURK_RADIUS, "it swims in to its circle");

        // The client copy, looked up by entity id, holds the animation controllers.
        class_1297 seen = client.field_1687.method_8469(worm.method_5628());
        Set<String> animations = new HashSet<>();
        int ticks = 0;
        while (worm.getState() == AbyssWormEntity.STATE_LURK) {
            tick(1);
            // The count goes on across both loops, so the chase loop's limit of 300 covers the
            // lurk ticks too.
            assertTrue(++ticks < 40, "the song ended 41 ticks after it started");
        }
        assertEquals(AbyssWormEntity.STATE_CHASE, worm.getState());
        while (worm.getState() == AbyssWormEntity.STATE_CHASE) {
            animations.add(animation(seen));
            tick(1);
            assertTrue(++ticks < 300, "the worm never reached the player");
        }
        assertEquals(AbyssWormEntity.STATE_ATTACK, worm.getState());
        // Attack starts only with the head within ATTACK_TRIGGER_RANGE plus 2 blocks of the
        // player.
        assertTrue(worm.getHeadPos().method_1022(player.method_19538()) <= AbyssWormEntity.ATTACK_TRIGGER_RANGE + 2.0);
        animations.add(animation(seen));
        tick(17);
        assertFalse(player.method_5805(), "500 damage kills the player");

        tick(2);
        assertEquals(AbyssWormEntity.STATE_FLEE, worm.getState());
        animations.add(animation(seen));
        // Null animation names are dropped; the three names were collected during chase, attack
        // and flee.
        assertEquals(Set.of("animation.abyss_worm.chase", "animation.abyss_worm.attack", "animation.abyss_worm.swim"), animations.stream().filter(a -> a != null).collect(Collectors.toSet()));
        // Two hundred ticks twice plus two, after which the worm must be removed.
        tick(2 * 200 + 2);
        assertTrue(worm.method_31481(), "the flee ends in despawning");
    }

    /**
     * Reads the current animation name of the "abyss_worm_controller" controller on the client
     * worm; it may be null, and the caller filters that out.
     */
    private static String animation(class_1297 clientWorm) {
        return ((AbyssWormEntity) clientWorm).getAnimatableInstanceCache().getManagerForId(clientWorm.method_5628()).getAnimationControllers()
                .get("abyss_worm_controller").getCurrentAnimationName();
    }

    @Test
    void exactly1000BlocksIsNotTheDeadZoneAndOnlyALurkingWormTakesTheSongEnd() {
        class_3222 player = joinAndMoveTo(1000.0);
        // At exactly x 1000.0 no abyss track starts even after 70 ticks, and the server ignores a
        // start packet sent directly.
        tick(70);
        assertNull(playing(ABYSS));
        send(AbyssWormMod.WORM_MUSIC_START);
        assertTrue(worms().isEmpty(), "exactly 1000 blocks does not count on the server either");

        player.method_14251(world(), 1000.5, player.method_23318(), 0.0, 0, 0);
        // Half a block farther out, a start packet alone spawns the worm.
        send(AbyssWormMod.WORM_MUSIC_START);
        AbyssWormEntity worm = worms().get(0);
        send(AbyssWormMod.WORM_MUSIC_STOP);
        assertEquals(AbyssWormEntity.STATE_FLEE, worm.getState());
        send(AbyssWormMod.WORM_SONG_END);
        // Song end moves only a lurking worm to chase; a fleeing one stays in flee.
        assertEquals(AbyssWormEntity.STATE_FLEE, worm.getState(), "a fleeing worm ignores the song end");

        send(AbyssWormMod.WORM_MUSIC_START);
        assertEquals(List.of(worm), worms(), "a second start resets the worm rather than spawning another");
        assertEquals(AbyssWormEntity.STATE_LURK, worm.getState());
        send(AbyssWormMod.WORM_SONG_END);
        assertEquals(AbyssWormEntity.STATE_CHASE, worm.getState());

        player.method_14251(world(), 999.5, player.method_23318(), 0.0, 0, 0);
        tick(1);
        // Returning inside 1000 blocks sends the worm into flee after one tick, even mid-chase.
        assertEquals(AbyssWormEntity.STATE_FLEE, worm.getState(), "the owner back inside 1000 blocks sends it away");
    }
}
