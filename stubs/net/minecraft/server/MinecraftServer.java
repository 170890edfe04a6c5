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
    private final class_3218 overworld;
    private final class_3324 playerManager;
    private final List<Runnable> tasks = new ArrayList<>();
    private int ticks;

    private MinecraftServer(String levelName, File saveDir, class_2487 levelData, class_2794 generator) {
        this.levelName = levelName;
        this.saveDir = saveDir;
        this.levelData = levelData;
        this.seed = levelData.getLong("RandomSeed");
        int bottomY = generator == null ? -64 : generator.method_33730();
        int height = generator == null ? 384 : generator.method_12104();
        this.overworld = new class_3218(this, generator, bottomY, height, saveDir);
        this.playerManager = new class_3324(this);
    }

    /**
     * Opens the save in {@code saveDir} (its level.dat gives seed, time and the host player) or starts a new one
     * with {@code seed}; {@code generator} null gives the plain world. Fires SERVER_STARTED.
     */
    public static MinecraftServer create(String levelName, Path saveDir, long seed, class_2794 generator) {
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
        MinecraftServer server = new MinecraftServer(levelName, dir, data, generator);
        class_3218 world = server.overworld;
        ServerWorldEvents.LOAD.invoker().onWorldLoad(server, world);
        world.setTime(data.getLong("Time"));
        world.setTimeOfDay(data.getLong("DayTime"));
        if (!data.method_10545("SpawnY")) {
            int top = world.method_31600() - 1;
            while (top > world.method_31607() && world.method_8320(new class_2338(0, top, 0)).method_26215()) top--;
            data.method_10569("SpawnY", top + 1);
        }
        world.loadEntities(new File(dir, "entities.dat"));
        LOGGER.info("Started server for \"{}\" in {} (seed {}, generator {})", levelName, dir, server.seed,
                generator == null ? "none: plain world" : generator.getClass().getSimpleName());
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return server;
    }

    /**
     * The overworld generator of a world preset, decoded as the game does from
     * data/<ns>/worldgen/world_preset/<path>.json through the chunk-generator codec registry; null when the preset
     * has no file there (the plain world).
     */
    public static class_2794 generatorFromPreset(class_2960 presetId) {
        String path = "data/" + presetId.method_12836() + "/worldgen/world_preset/" + presetId.method_12832() + ".json";
        InputStream stream = MinecraftServer.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) return null;
        JsonObject generator;
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            generator = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("dimensions")
                    .getAsJsonObject("minecraft:overworld").getAsJsonObject("generator");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        class_2960 type = new class_2960(generator.get("type").getAsString());
        Codec<? extends class_2794> codec = class_7923.field_41143.method_10223(type);
        if (codec == null) throw new IllegalStateException("Unknown chunk generator type " + type + " in " + path);
        return codec.parse(JsonOps.INSTANCE, (JsonElement) generator).resultOrPartial(LOGGER::error)
                .orElseThrow(() -> new IllegalStateException("Cannot decode the generator of " + path));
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

    public void stop() {
        save();
        LOGGER.info("Stopped server for \"{}\"", levelName);
    }
}
