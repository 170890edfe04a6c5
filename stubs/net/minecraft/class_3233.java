// Stand-in for Minecraft's ChunkRegion (Yarn name): the 3x3 chunks a chunk's features may write into.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

/** Reads outside the region give air, writes outside it are dropped; no neighbour updates run. */
public class class_3233 implements class_5281 {
    private final class_3218 world;
    private final class_1923 center;
    private final class_2818[] chunks;
    private final class_5819 random;

    /** {@code chunks} holds the 3x3 chunks in x-major order, the center at index 4. */
    public class_3233(class_3218 world, class_1923 center, class_2818[] chunks, class_5819 random) {
        this.world = world;
        this.center = center;
        this.chunks = chunks;
        this.random = random;
    }

    @Override
    public class_2818 getChunk(int chunkX, int chunkZ) {
        // A chunk beyond the 3x3 gives null in this stub, where the game's ChunkRegion throws for
        // a chunk it does not hold.
        int dx = chunkX - center.field_9181, dz = chunkZ - center.field_9180;
        return Math.abs(dx) <= 1 && Math.abs(dz) <= 1 ? chunks[(dx + 1) * 3 + dz + 1] : null;
    }

    private class_2818 chunkAt(class_2338 pos) {
        return isOutOfHeightLimit(pos.method_10264()) ? null : getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2818 chunk = chunkAt(pos);
        return chunk == null ? class_2246.field_10124.method_9564() : chunk.getBlockState(pos);
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        class_2818 chunk = chunkAt(pos);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2818 chunk = chunkAt(pos);
        if (chunk == null) return false;
        chunk.method_12010(pos, state, false);
        return true;
    }

    @Override
    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, method_8316(pos).getBlockState(), 3);
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        // The entity goes straight into the world here, while the game's ChunkRegion adds it to
        // the chunk at its position.
        return world.method_8649(entity);
    }

    @Override
    public int method_31607() {
        return world.method_31607();
    }

    @Override
    public int getHeight() {
        return world.getHeight();
    }

    @Override
    public boolean method_8608() {
        return false;
    }

    @Override
    public class_5819 method_8409() {
        return random;
    }

    @Override
    public MinecraftServer method_8503() {
        return world.method_8503();
    }

    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    @Override
    public void method_8406(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
    }

    @Override
    public List<class_1297> getOtherEntities(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return List.of();
    }

    @Override
    public List<? extends class_1657> getPlayers() {
        return List.of();
    }
}
