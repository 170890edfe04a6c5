/*
 * Client-side music scheduler that picks a track from the player's horizontal distance to the
 * world origin, using the piloted submarine's position instead while piloting. tick is meant to
 * run every client tick: it latches entry into the dead zone beyond
 * AbyssWormEntity.DEAD_ZONE_RADIUS, starts the abyss track once per visit, counts down idle time
 * in the shallows band, and sends start, stop and end events to the server. All state is static
 * and currentTrack is the one instance it steers; replacing a track fades the old one rather than
 * cutting it, except in playMusic. FadingMusicInstance ramps its own volume and finishes itself
 * once a fade-out reaches zero.
 */
package net.ixvevan.terminal.client.sound;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.ixvevan.terminal.TerminalMod;
import net.ixvevan.terminal.entity.AbyssWormEntity;
import net.ixvevan.terminal.entity.SubmarineEntity;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

@Environment(EnvType.CLIENT)
public class SubnauticaMusicManager {

    private static final Random RANDOM = new Random();

    private static FadingMusicInstance currentTrack = null;
    private static FadingMusicInstance menuTheme = null;
    /**
     * Decremented only on idle ticks in the shallows band, so the first shallows song waits 1000
     * such ticks.
     */
    private static int ticksUntilNextSong = 1000;

    /**
     * Consecutive ticks spent beyond the radius; wasInDeadZone latches so the abyss track and its
     * start event fire once per visit.
     */
    private static int deadZoneEnterTimer = 0;
    private static boolean wasInDeadZone = false;

    private static final List<class_3414> SHALLOWS_TRACKS = List.of(
            TerminalMod.CALM_SEA,
            TerminalMod.RAYS_UNDERWATER,
            TerminalMod.UNCHARTED_HORIZONS
    );

    public static void playMusic() {
        class_310 client = class_310.method_1551();
        // The loading screen asks for the theme every tick: a menu theme still playing goes on.
        if (currentTrack == menuTheme && currentTrack != null && !currentTrack.isFadingOut() && client.method_1483().method_4877(currentTrack)) return;
        if (currentTrack != null) client.method_1483().method_4870(currentTrack);
        // Both fields hold the same instance, which is what the identity check above relies on the
        // next time the loading screen asks.
        currentTrack = menuTheme = new FadingMusicInstance(TerminalMod.MENU_THEME, false);
        client.method_1483().method_4873(currentTrack);
    }

    /** Плавно гасит текущий трек; скорость затухания фиксирована, speed не используется. */
    public static void fadeOut(float speed) {
        if (currentTrack != null) currentTrack.fadeOut();
    }

    public static void tick(class_310 client) {
        if (!TerminalMod.subnauticaMode || client.field_1724 == null || client.field_1687 == null) {
            stopCurrentTrack();
            return;
        }

        // age advances only here, so the 40-tick guard below counts manager ticks since this
        // instance was made.
        if (currentTrack != null) currentTrack.age++;

        // A pilot's body stands in the submarine's interior; where they are in the ocean is where the submarine is.
        class_1297 at = SubmarineEntity.getClientPiloting() != null ? SubmarineEntity.getClientPiloting() : client.field_1724;
        double x = at.method_23317();
        double z = at.method_23321();
        // For example x=600, z=800 gives exactly 1000, which is not beyond the radius, so the
        // player still counts as outside the dead zone.
        double distance = Math.sqrt(x * x + z * z);

        boolean inDeadZone = distance > AbyssWormEntity.DEAD_ZONE_RADIUS;

        if (inDeadZone) {
            deadZoneEnterTimer++;
            // The abyss track starts on the 61st consecutive tick beyond the radius; stepping back
            // inside resets the count to zero.
            if (deadZoneEnterTimer > 60 && !wasInDeadZone) {
                wasInDeadZone = true;
                playTrack(client, TerminalMod.ABYSS, true);
                sendWormEvent("abyss_worm_music_start");
            }
        } else {
            deadZoneEnterTimer = 0;
            if (wasInDeadZone) {
                wasInDeadZone = false;
                if (currentTrack != null) {
                    // The stop event goes out only while the abyss track is still the current one
                    // and not already fading; one that has ended was dropped below and sends
                    // nothing.
                    if (currentTrack.abyss && !currentTrack.isFadingOut()) {
                        sendWormEvent("abyss_worm_music_stop");
                    }
                    currentTrack.fadeOut();
                }
                // Gives 400 to 999 idle ticks before a shallows song after leaving.
                ticksUntilNextSong = 400 + RANDOM.nextInt(600);
            }
        }

        if (currentTrack != null && currentTrack.abyss) {
            // Трек бездны доиграл сам. Проверяем только после 40 тиков жизни инстанса,
            // чтобы не принять ещё не запущенный звук за завершённый.
            if (currentTrack.age > 40 && !currentTrack.isFadingOut() && !client.method_1483().method_4877(currentTrack)) {
                // Dropping the reference makes the shallows check see no track; wasInDeadZone
                // stays true, so the abyss track does not restart until the player leaves and
                // re-enters.
                currentTrack = null;
                if (inDeadZone) sendWormEvent("abyss_worm_song_end");
            }
        }

        // Shallows songs play only between 30 blocks from the origin and the dead-zone radius;
        // inside 30 blocks the countdown pauses.
        if (!inDeadZone && distance > 30.0f) {
            boolean idle = (currentTrack == null)
                    || currentTrack.method_4793()
                    || !client.method_1483().method_4877(currentTrack);

            if (idle) {
                ticksUntilNextSong--;
                if (ticksUntilNextSong <= 0) {
                    class_3414 nextSong = SHALLOWS_TRACKS.get(RANDOM.nextInt(SHALLOWS_TRACKS.size()));
                    playTrack(client, nextSong, false);
                    // 2400 to 5999 ticks, but counted only while idle, so the gap runs from when
                    // the new song stops.
                    ticksUntilNextSong = 2400 + RANDOM.nextInt(3600);
                }
            }
        }
    }

    private static void playTrack(class_310 client, class_3414 sound, boolean abyss) {
        // The old instance keeps fading and ends itself; the manager just loses its reference.
        if (currentTrack != null) currentTrack.fadeOut();
        currentTrack = new FadingMusicInstance(sound, abyss);
        client.method_1483().method_4873(currentTrack);
    }

    public static void stopCurrentTrack() {
        if (currentTrack != null) {
            currentTrack.fadeOut();
            currentTrack = null;
        }
    }

    private static void sendWormEvent(String path) {
        class_310 client = class_310.method_1551();
        // With no method_1562 connection the event is dropped.
        if (client.method_1562() == null) return;
        ClientPlayNetworking.send(new class_2960("fnaf_terminal", path), PacketByteBufs.empty());
    }

    private static class FadingMusicInstance extends class_1101 {
        private float targetVolume = 1.0f;
        private boolean fadingOut = false;
        public final boolean abyss;

        /** Сколько тиков прошло с момента создания. */
        public int age = 0;

        public FadingMusicInstance(class_3414 sound, boolean abyss) {
            super(sound, class_3419.field_15250, class_1113.method_43221());
            this.abyss = abyss;
            // Starts almost silent and rises 0.02 a tick, so 0.01 reaches 1.0 on the 50th tick; a
            // fade from 1.0 also takes 50 ticks.
            this.field_5442 = 0.01f;
            this.field_18936 = true;
            this.field_5446 = false;
            this.field_5451 = 0;
        }

        public void fadeOut() {
            this.targetVolume = 0.0f;
            this.fadingOut = true;
        }

        public boolean isFadingOut() {
            return this.fadingOut;
        }

        @Override
        public void method_16896() {
            if (field_5442 < targetVolume) {
                field_5442 += 0.02f;
                if (field_5442 > targetVolume) field_5442 = targetVolume;
            } else if (field_5442 > targetVolume) {
                field_5442 -= 0.02f;
                if (field_5442 < 0) field_5442 = 0;
            }

            // Reaching zero ends the instance only after fadeOut, so a new track's low starting
            // volume never ends it.
            if (field_5442 <= 0.0f && fadingOut) {
                method_24876();
            }
        }
    }
}
