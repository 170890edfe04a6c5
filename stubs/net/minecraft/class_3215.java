// Stand-in for Minecraft's ServerChunkManager (Yarn name): chunks from the save (region/) or the generator, in the game's order.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A chunk is made by populateNoise and buildSurface, then, when the world asks for it, generateFeatures over the 3x3 chunks around it. */
public class class_3215 extends class_2802 {
    private final class_3218 world;
    private final class_2794 generator;
    private final File chunkDir;
    private final class_7138 noiseConfig = new class_7138();
    private final class_5138 structureAccessor = new class_5138();
    /** Chunks made or loaded but not yet handed to the world. */
    private final Map<Long, class_2818> pending = new HashMap<>();
    private final Set<Long> featured = new HashSet<>();

    public class_3215(class_3218 world, class_2794 generator, File chunkDir) {
        this.world = world;
        this.generator = generator;
        this.chunkDir = chunkDir;
    }

    public class_2794 method_12129() {
        return generator;
    }

    @Override
    public class_2791 method_12121(int x, int z, class_2806 leastStatus, boolean create) {
        // leastStatus is ignored, so create always gives a full chunk from the world, unlike the
        // game, which generates only up to the requested status.
        return create || world.isChunkLoaded(x, z) ? world.getChunk(x, z) : null;
    }

    /** A finished chunk for the world (the world keeps it from then on). */
    public class_2818 loadFullChunk(int chunkX, int chunkZ) {
        long key = class_1923.toLong(chunkX, chunkZ);
        class_2818 chunk = atLeastNoise(chunkX, chunkZ);
        if (featured.add(key)) {
            class_2818[] region = new class_2818[9];
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) region[(dx + 1) * 3 + dz + 1] = atLeastNoise(chunkX + dx, chunkZ + dz);
            }
            generator.method_12102(new class_3233(world, chunk.method_12004(), region, random(chunkX, chunkZ)), chunk, structureAccessor);
        }
        pending.remove(key);
        return chunk;
    }

    /** The chunk as the world has it, or as loaded from the save, or freshly made through noise and surface. */
    private class_2818 atLeastNoise(int chunkX, int chunkZ) {
        if (world.isChunkLoaded(chunkX, chunkZ)) return world.getChunk(chunkX, chunkZ);
        long key = class_1923.toLong(chunkX, chunkZ);
        class_2818 chunk = pending.get(key);
        if (chunk != null) return chunk;
        File file = chunkFile(chunkX, chunkZ);
        if (file.isFile()) {
            class_2487 nbt;
            try {
                nbt = class_2507.readCompressed(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            chunk = class_2818.fromNbt(world, nbt);
            if (nbt.method_10577("features_done")) featured.add(key);
        } else {
            chunk = new class_2818(world, new class_1923(chunkX, chunkZ));
            if (generator == null) {
                fillPlain(chunk);
                featured.add(key);
            } else {
                generator.method_12088(Runnable::run, new class_6748(), noiseConfig, structureAccessor, chunk).join();
                class_2818[] alone = new class_2818[9];
                alone[4] = chunk;
                generator.method_12110(new class_3233(world, chunk.method_12004(), alone, random(chunkX, chunkZ)), structureAccessor, noiseConfig, chunk);
            }
            chunk.compact();
        }
        pending.put(key, chunk);
        return chunk;
    }

    /** The random of a chunk's generation: the same for the same world seed and chunk. */
    private class_5819 random(int chunkX, int chunkZ) {
        long seed = world.method_8503() == null ? 0 : world.method_8503().getSeed();
        return class_5819.create(seed ^ chunkX * 341873128712L ^ chunkZ * 132897987541L);
    }

    /** The world without a generator: bedrock at the bottom, stone up to y -1, air above. */
    private static void fillPlain(class_2818 chunk) {
        class_2338.class_2339 pos = new class_2338.class_2339(0, 0, 0);
        int startX = chunk.method_12004().method_8326(), startZ = chunk.method_12004().method_8328();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                chunk.method_12010(pos.method_10103(startX + x, chunk.method_31607(), startZ + z), class_2246.field_9987.method_9564(), false);
                for (int y = chunk.method_31607() + 1; y < Math.min(0, chunk.method_31600()); y++) {
                    chunk.method_12010(pos.method_10103(startX + x, y, startZ + z), class_2246.field_10340.method_9564(), false);
                }
            }
        }
    }

    private File chunkFile(int chunkX, int chunkZ) {
        // One file per chunk under region, unlike the game, which packs 32x32 chunks into each
        // region .mca file.
        return new File(chunkDir, "c." + chunkX + "." + chunkZ + ".dat");
    }

    /** Writes each chunk (in the world or still pending) that changed since it was last saved. */
    public void save() {
        chunkDir.mkdirs();
        List<class_2818> chunks = new ArrayList<>(world.getLoadedChunks());
        chunks.addAll(pending.values());
        for (class_2818 chunk : chunks) {
            if (!chunk.needsSaving()) continue;
            class_1923 pos = chunk.method_12004();
            class_2487 nbt = chunk.writeNbt();
            nbt.method_10556("features_done", featured.contains(pos.toLong()));
            try {
                class_2507.writeCompressed(nbt, chunkFile(pos.field_9181, pos.field_9180));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            chunk.setNeedsSaving(false);
        }
    }
}
