/*
 * Server side of the Abyss Worm: it registers the worm entity type and its default attributes,
 * then three packet receivers that look up the sending player's worm through a shared
 * player-to-worm UUID map and either spawn it or switch its state. Each receiver queues its work
 * onto the server thread before touching the world. The start and song-end receivers act only in
 * Subnautica mode and beyond 1000 blocks horizontally from the origin; the stop receiver has no
 * such check. Only spawnWorm fills the map, and getWorm turns an entry back into a worm or null.
 */
package net.ixvevan.terminal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.ixvevan.terminal.entity.AbyssWormEntity;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1588;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_4048;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

/**
 * Manages the Abyss Worm. In Subnautica Mode, when music starts for a player
 * more than 1000 blocks from the world origin, a worm spawns near the edge of
 * that player's view distance. It starts approaching once a song ends and
 * changes state again when the music stops.
 */
public class AbyssWormMod implements ModInitializer {

    /**
     * Packet ids sent by the client; each is bound to exactly one receiver in onInitialize.
     */
    public static final class_2960 WORM_MUSIC_START = new class_2960("fnaf_terminal", "abyss_worm_music_start");
    public static final class_2960 WORM_MUSIC_STOP = new class_2960("fnaf_terminal", "abyss_worm_music_stop");
    public static final class_2960 WORM_SONG_END = new class_2960("fnaf_terminal", "abyss_worm_song_end");

    /**
     * A 12-wide, 6-high hitbox with a very large tracking range and updates every tick, so clients
     * keep getting the worm's position even when it is far from them.
     */
    public static final class_1299<AbyssWormEntity> ABYSS_WORM = class_2378.method_10230(
            class_7923.field_41177,
            new class_2960("fnaf_terminal", "abyss_worm"),
            FabricEntityTypeBuilder.create(class_1311.field_6302, AbyssWormEntity::new)
                    .dimensions(class_4048.method_18385(12.0f, 6.0f))
                    .trackRangeBlocks(2000000).trackedUpdateRate(1).build()
    );

    // player UUID -> UUID of that player's worm
    private static final Map<UUID, UUID> PLAYER_WORMS = new HashMap<>();

    @Override
    public void onInitialize() {
        // Default attributes have to be registered for the type before worm entities can be
        // created as living mobs.
        FabricDefaultAttributeRegistry.register(ABYSS_WORM,
                class_1588.method_26918()
                        .method_26868(class_5134.field_23716, 20000.0)
                        .method_26868(class_5134.field_23719, 0.6)
                        .method_26868(class_5134.field_23718, 1.0)
                        .method_26868(class_5134.field_23717, 512.0)
        );

        // handle music start
        ServerPlayNetworking.registerGlobalReceiver(WORM_MUSIC_START, (server, player, handler, buf, sender) -> {
            // Receivers do not run on the server thread, so reading the player's position and
            // spawning are queued onto it.
            server.execute(() -> {
                if (!TerminalMod.subnauticaMode) return;
                // Distance uses only X and Z. For example, a player at (800, 64, 700) is about
                // 1063 blocks out and passes, while one at (600, 64, 600) is about 849 blocks out
                // and the handler returns.
                double dist = Math.hypot(player.method_23317(), player.method_23321());
                if (dist <= 1000) return;

                AbyssWormEntity worm = getWorm(player);
                // A missing worm and one that cannot be resolved are treated the same, so a new
                // worm is spawned. An existing worm is put back into LURK, for example after
                // fleeing.
                if (worm == null) {
                    spawnWorm(player);
                } else {
                    worm.setState(AbyssWormEntity.STATE_LURK);
                }
            });
        });

        // handle music stop
        ServerPlayNetworking.registerGlobalReceiver(WORM_MUSIC_STOP, (server, player, handler, buf, sender) -> {
            server.execute(() -> {
                AbyssWormEntity worm = getWorm(player);
                // This runs regardless of mode or distance, so a worm still flees after its player
                // has moved back inside 1000 blocks.
                if (worm != null) worm.setState(AbyssWormEntity.STATE_FLEE);
            });
        });

        // handle song end — start approaching
        ServerPlayNetworking.registerGlobalReceiver(WORM_SONG_END, (server, player, handler, buf, sender) -> {
            server.execute(() -> {
                if (!TerminalMod.subnauticaMode) return;
                double dist = Math.hypot(player.method_23317(), player.method_23321());
                if (dist <= 1000) return;

                AbyssWormEntity worm = getWorm(player);
                // Only a lurking worm starts chasing; a worm that is already chasing or fleeing is
                // left as it is.
                if (worm != null && worm.getState() == AbyssWormEntity.STATE_LURK) {
                    worm.setState(AbyssWormEntity.STATE_CHASE);
                }
            });
        });
    }

    /**
     * Resolves the stored UUID in the player's current world. It returns null when no UUID is
     * stored or the lookup does not yield a worm.
     */
    private static AbyssWormEntity getWorm(class_3222 player) {
        UUID wormId = PLAYER_WORMS.get(player.method_5667());
        if (wormId == null) return null;
        return player.method_51469().method_14190(wormId) instanceof AbyssWormEntity w ? w : null;
    }

    private static void spawnWorm(class_3222 player) {
        class_3218 world = player.method_51469();
        // View distance in chunks times 16 gives blocks. The worm spawns 32 blocks inside that
        // edge but never closer than 48: a view distance of 10 gives 160, so 128; a view distance
        // of 3 gives 48 − 32 = 16, which is raised to 48.
        int viewDist = player.method_5682().method_3760().method_14568() * 16;
        double spawnDistance = Math.max(viewDist - 32, 48);
        // The random offset lies between −45 and +45 degrees. Adding PI turns the player's yaw
        // half a circle, so spawns spread over a 90-degree arc on that side.
        double angle = world.field_9229.method_43057() * 90.0f - 45.0f;
        double yaw = Math.toRadians(player.method_36454()) + Math.PI + Math.toRadians(angle);
        double x = player.method_23317() - Math.sin(yaw) * spawnDistance;
        double z = player.method_23321() + Math.cos(yaw) * spawnDistance;
        // Height is 20 to 40 blocks below the player, clamped between 16 above the world's bottom
        // and 1980.
        double y = class_3532.method_15350(player.method_23318() - 40.0 + world.field_9229.method_43058() * 20.0,
                world.method_31607() + 16, 1980);

        AbyssWormEntity worm = new AbyssWormEntity(ABYSS_WORM, world);
        worm.method_5814(x, y, z);
        // Owner and LURK are set before the worm is added to the world. The UUID is recorded
        // afterwards so later packets can find the worm. A second spawn for the same player
        // overwrites the map entry.
        worm.setOwner(player.method_5667());
        worm.setState(AbyssWormEntity.STATE_LURK);
        worm.method_5971();
        world.method_8649(worm);
        PLAYER_WORMS.put(player.method_5667(), worm.method_5667());
    }
}
