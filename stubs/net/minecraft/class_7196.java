// Stand-in for Minecraft's IntegratedServerLoader (Yarn name), so that this mod runs without the game.
// Starts the integrated server of a save (new or existing) behind the level loading screen, then joins it.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import net.minecraft.server.MinecraftServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_7196 {
    private static final Logger LOGGER = LoggerFactory.getLogger("IntegratedServerLoader");
    // Chunks around spawn prepared before joining: a square of (2r+1)^2.
    private static final int SPAWN_RADIUS = 1;
    private final class_310 client;
    private final class_32 storage;

    public class_7196(class_310 client, class_32 storage) {
        this.client = client;
        this.storage = storage;
    }

    // Loads the save in the folder levelName; back to parent if it cannot be read.
    public void method_41894(class_437 parent, String levelName) {
        Path dir = storage.getSavesDirectory().resolve(levelName);
        class_2487 data;
        try {
            data = class_32.readLevelData(dir);
        } catch (IOException e) {
            LOGGER.error("Cannot read save {}", dir, e);
            client.method_1507(parent);
            return;
        }
        String preset = data.method_10545("WorldType") ? data.method_10558("WorldType") : "minecraft:normal";
        String name = data.method_10558("LevelName").isEmpty() ? levelName : data.method_10558("LevelName");
        LOGGER.info("Loading world \"{}\" from {} (type {})", name, dir, preset);
        start(name, dir, data.getLong("RandomSeed"), new class_2960(preset), null);
    }

    // A new save from the world creation settings, in a folder named after the world.
    public void createAndStart(class_8100 creator) {
        Path dir = storage.getSavesDirectory().resolve(uniqueFolderName(creator.method_48715()));
        LOGGER.info("Creating world \"{}\" in {} (type {}, {}, {})", creator.method_48715(), dir, creator.method_48730().preset(), creator.method_48721(), creator.method_48722());
        start(creator.method_48715(), dir, new Random().nextLong(), creator.method_48730().preset(), creator);
    }

    private void start(String name, Path dir, long seed, class_2960 preset, class_8100 creator) {
        class_3953 progress = new class_3953(SPAWN_RADIUS);
        class_3928 screen = new class_3928(progress);
        client.method_1507(screen);
        client.render();
        MinecraftServer server = MinecraftServer.create(name, dir, seed, preset);
        if (creator != null) {
            server.levelData.method_10569("GameType", creator.method_48721().defaultGameMode.getId());
            server.levelData.method_10556("hardcore", creator.isHardcore());
            server.levelData.putByte("Difficulty", (byte) creator.method_48722().getId());
            server.levelData.method_10582("WorldType", preset.toString());
            server.save();
        }
        // The spawn chunks are made one by one on the calling thread; the game runs the integrated
        // server on its own thread.
        for (int x = -SPAWN_RADIUS; x <= SPAWN_RADIUS; x++) {
            for (int z = -SPAWN_RADIUS; z <= SPAWN_RADIUS; z++) {
                server.method_30002().getChunk(x, z);
                progress.chunkGenerated();
                // While the server prepares spawn, the game ticks and draws the loading screen (no client tick).
                screen.method_25393();
                client.render();
            }
        }
        client.joinWorld(server);
    }

    private String uniqueFolderName(String worldName) {
        String base = worldName.replaceAll("[./\\\\\"<>|?*:]", "_").trim();
        if (base.isEmpty()) base = "World";
        String name = base;
        for (int i = 1; Files.exists(storage.getSavesDirectory().resolve(name)); i++) name = base + " (" + i + ")";
        return name;
    }
}
