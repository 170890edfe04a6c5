// Stand-in for Minecraft's PlayerManager (Yarn name): the players on the integrated server.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    private final Map<class_3222, class_3244> handlers = new HashMap<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /**
     * A player joins the overworld: the first one (the host) where level.dat left them, others at the spawn point.
     * Fires ServerPlayConnectionEvents.JOIN.
     */
    public class_3222 connect(UUID uuid, String name) {
        class_3218 world = server.method_30002();
        class_3222 player = new class_3222(server, world, uuid, name);
        class_2487 saved = server.levelData.method_10562("Player");
        if (players.isEmpty() && !saved.isEmpty()) {
            saved = saved.copy();
            saved.remove("UUID");
            player.readNbt(saved);
        } else {
            // Here non-hosts always start at x = z = 0.5; the game uses the world spawn's x and z
            // or their saved player data.
            player.method_5814(0.5, server.levelData.method_10550("SpawnY"), 0.5);
        }
        world.method_8649(player);
        players.add(player);
        class_3244 handler = new class_3244(player);
        handlers.put(player, handler);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, (id, buf) -> ServerPlayNetworking.send(player, id, buf), server);
        return player;
    }

    public class_3244 getHandler(class_3222 player) {
        return handlers.get(player);
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) if (player.method_5667().equals(uuid)) return player;
        return null;
    }

    /** In chunks: as the integrated server keeps it, the client's render distance (at least 2). */
    public int method_14568() {
        class_310 client = class_310.method_1551();
        return client == null ? 10 : Math.max(2, client.field_1690.method_42503().method_41753());
    }
}
