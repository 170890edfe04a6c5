// Stand-in for Minecraft's MinecraftServer: the integrated server of one save (its overworld, players, tasks, ticks and level.dat).
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_7923;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");

    private final String levelName;
    private final File saveDir;
    private final long seed;
    /** The "Data" compound of level.dat; the client may add its keys (GameType, hardcore, Difficulty, WorldType). */
    public final class_2487 levelData;
    /**
     * Only the overworld; the game's server also loads the nether and the end.
     */
    private final class_3218 overworld;
    private final class_3324 playerManager;
    private final List<Runnable> tasks = new ArrayList<>();
    private int ticks;

    private MinecraftServer(String levelName, File saveDir, class_2487 levelData, class_2794 generator, int bottomY, int height) {
        this.levelName = levelName;
        this.saveDir = saveDir;
        this.levelData = levelData;
        this.seed = levelData.getLong("RandomSeed");
        this.overworld = new class_3218(this, generator, bottomY, height, saveDir);
        this.playerManager = new class_3324(this);
    }

    /**
     * Opens the save in {@code saveDir} (its level.dat gives seed, time and the host player) or starts a new one
     * with {@code seed}. The overworld is the one of the world preset {@code presetId}: its dimension type gives the
     * world's bottom and height, its generator makes the chunks; a preset with no file in data/ (minecraft:normal)
     * gives the plain world (y -64 to 319). Fires SERVER_STARTED.
     */
    public static MinecraftServer create(String levelName, Path saveDir, long seed, class_2960 presetId) {
        File dir = saveDir.toFile();
        File levelDat = new File(dir, "level.dat");
        class_2487 data = new class_2487();
        if (levelDat.isFile()) {
            try {
                data = class_2507.readCompressed(levelDat).method_10562("Data");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            data.putLong("RandomSeed", seed);
        }
        JsonObject preset = readData("worldgen/world_preset", presetId);
        class_2794 generator = null;
        int bottomY = -64, height = 384;
        if (preset != null) {
            JsonObject overworld = preset.getAsJsonObject("dimensions").getAsJsonObject("minecraft:overworld");
            class_2960 typeId = new class_2960(overworld.get("type").getAsString());
            JsonObject type = readData("dimension_type", typeId);
            if (type == null) throw new IllegalStateException("Unknown dimension type " + typeId + " in world preset " + presetId);
            bottomY = type.get("min_y").getAsInt();
            height = type.get("height").getAsInt();
            generator = decodeGenerator(overworld.getAsJsonObject("generator"), presetId);
        }
        MinecraftServer server = new MinecraftServer(levelName, dir, data, generator, bottomY, height);
        class_3218 world = server.overworld;
        ServerWorldEvents.LOAD.invoker().onWorldLoad(server, world);
        world.setTime(data.getLong("Time"));
        world.setTimeOfDay(data.getLong("DayTime"));
        // The spawn height is the first non-air block down column 0,0; the game searches the area
        // for a spawn point instead.
        if (!data.method_10545("SpawnY")) {
            int top = world.method_31600() - 1;
            while (top > world.method_31607() && world.method_8320(new class_2338(0, top, 0)).method_26215()) top--;
            data.method_10569("SpawnY", top + 1);
        }
        world.loadEntities(new File(dir, "entities.dat"));
        LOGGER.info("Started server for \"{}\" in {} (seed {}, y {} to {}, generator {})", levelName, dir, server.seed, bottomY, bottomY + height - 1,
                generator == null ? "none: plain world" : generator.getClass().getSimpleName());
        // Only SERVER_STARTED fires here; the game with Fabric also fires SERVER_STARTING before
        // the worlds load.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return server;
    }

    /** data/<ns>/<kind>/<path>.json from the classpath, as the game reads its data packs; null when there is none. */
    private static JsonObject readData(String kind, class_2960 id) {
        String path = "data/" + id.method_12836() + "/" + kind + "/" + id.method_12832() + ".json";
        InputStream stream = MinecraftServer.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) return null;
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A preset's generator, decoded as the game does through the codec its type names in the chunk-generator registry. */
    private static class_2794 decodeGenerator(JsonObject generator, class_2960 presetId) {
        class_2960 type = new class_2960(generator.get("type").getAsString());
        Codec<? extends class_2794> codec = class_7923.field_41143.method_10223(type);
        if (codec == null) throw new IllegalStateException("Unknown chunk generator type " + type + " in world preset " + presetId);
        return codec.parse(JsonOps.INSTANCE, (JsonElement) generator).resultOrPartial(LOGGER::error)
                .orElseThrow(() -> new IllegalStateException("Cannot decode the generator of world preset " + presetId));
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public int getTicks() {
        return ticks;
    }

    public String getLevelName() {
        return levelName;
    }

    public long getSeed() {
        return seed;
    }

    /** Queues a task; it runs in the task phase of the next tick (or of this one, if queued before it). */
    public synchronized void execute(Runnable task) {
        tasks.add(task);
    }

    /** One tick: client packets, queued tasks, START_SERVER_TICK, the overworld, END_SERVER_TICK. */
    public void tick() {
        ServerPlayNetworking.deliverPending(this);
        List<Runnable> now;
        synchronized (this) {
            now = new ArrayList<>(tasks);
            tasks.clear();
        }
        now.forEach(Runnable::run);
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        ticks++;
    }

    /** Writes level.dat (with the host player), the entities, the changed chunks and the dirty persistent states. */
    public void save() {
        saveDir.mkdirs();
        levelData.method_10582("LevelName", levelName);
        levelData.putLong("LastPlayed", System.currentTimeMillis());
        levelData.putLong("Time", overworld.method_8510());
        levelData.putLong("DayTime", overworld.method_8532());
        if (!playerManager.method_14571().isEmpty()) levelData.method_10566("Player", playerManager.method_14571().get(0).writeNbt(new class_2487()));
        class_2487 root = new class_2487();
        root.method_10566("Data", levelData);
        try {
            class_2507.writeCompressed(root, new File(saveDir, "level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        overworld.saveEntities(new File(saveDir, "entities.dat"));
        overworld.save();
        LOGGER.info("Saved \"{}\" at tick {}", levelName, ticks);
    }

    /**
     * Only saves: fires neither SERVER_STOPPING nor SERVER_STOPPED and disconnects no one, unlike
     * the game with Fabric.
     */
    public void stop() {
        save();
        LOGGER.info("Stopped server for \"{}\"", levelName);
    }
}
