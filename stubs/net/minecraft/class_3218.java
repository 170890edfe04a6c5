// Stand-in for Minecraft's ServerWorld (Yarn name): the integrated server's world, its chunk manager and persistent states.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5281 {
    private final MinecraftServer server;
    private final class_3215 chunkManager;
    private final class_26 persistentStateManager;

    /** {@code generator} null gives the plain world (bedrock, stone below y 0). */
    public class_3218(MinecraftServer server, class_2794 generator, int bottomY, int height, File saveDir) {
        super(false, bottomY, height);
        this.server = server;
        this.chunkManager = new class_3215(this, generator, new File(saveDir, "region"));
        this.persistentStateManager = new class_26(new File(saveDir, "data"));
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public long method_8412() {
        return server.getSeed();
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    @Override
    protected class_2818 createChunk(int chunkX, int chunkZ) {
        return chunkManager.loadFullChunk(chunkX, chunkZ);
    }

    /** One server tick of this world: time, block-entity tickers, entities. */
    public void tick() {
        time++;
        timeOfDay++;
        tickBlockEntities();
        tickEntities();
    }

    public void save() {
        chunkManager.save();
        persistentStateManager.save();
    }

    /** Writes every entity but the players to {@code file}. */
    public void saveEntities(File file) {
        class_2499 list = new class_2499();
        for (class_1297 e : iterateEntities()) if (!(e instanceof class_3222) && !e.method_31481()) list.add(e.writeNbt(new class_2487()));
        class_2487 root = new class_2487();
        root.method_10566("Entities", list);
        try {
            class_2507.writeCompressed(root, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Spawns the entities saveEntities wrote (made by their types' factories). */
    public void loadEntities(File file) {
        if (!file.isFile()) return;
        class_2499 list;
        try {
            list = class_2507.readCompressed(file).method_10554("Entities", 10);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (int i = 0; i < list.size(); i++) {
            class_2487 nbt = list.method_10602(i);
            class_2960 id = new class_2960(nbt.method_10558("id"));
            class_1297 entity = class_7923.field_41177.method_10250(id) ? class_7923.field_41177.method_10223(id).method_5883(this) : null;
            if (entity == null) continue;
            entity.readNbt(nbt);
            method_8649(entity);
        }
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 e : iterateEntities()) if (e.method_5667().equals(uuid) && !e.method_31481()) return e;
        return null;
    }

    @Override
    public List<class_3222> getPlayers() {
        // The game hands back its own live list of players, while this stub builds a new list on
        // each call.
        return method_18766(p -> true);
    }

    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : iterateEntities()) if (e instanceof class_3222 p && !p.method_31481() && predicate.test(p)) players.add(p);
        return players;
    }

    /** Records the particles; returns how many players are near enough to see them (32 blocks, as in the game). */
    public int method_14199(class_2394 effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new SpawnedParticle(effect, x, y, z, dx, dy, dz, count, speed));
        int sent = 0;
        for (class_3222 player : getPlayers()) if (player.method_19538().squaredDistanceTo(x, y, z) < 1024) sent++;
        return sent;
    }
}
