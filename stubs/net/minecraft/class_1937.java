// Stand-in for Minecraft's World (Yarn name): chunks, block entities, entities, time, and the sounds and particles played.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
    private static final AtomicInteger NEXT_ENTITY_ID = new AtomicInteger();

    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.create();
    private final int bottomY;
    private final int height;
    private final Map<Long, class_2818> chunks = new HashMap<>();
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    protected long time;
    protected long timeOfDay;
    /** Sounds played in this world, in order (readers keep their own index). */
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    /** Particles added or spawned in this world, in order. */
    public final List<SpawnedParticle> particles = new ArrayList<>();
    /** Positions whose state changed or whose listeners were updated (updateListeners), for the client to pick up. */
    public final Set<class_2338> blockUpdates = new LinkedHashSet<>();

    protected class_1937(boolean isClient, int bottomY, int height) {
        this.field_9236 = isClient;
        this.bottomY = bottomY;
        this.height = height;
    }

    @Override
    public int method_31607() {
        return bottomY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean method_8608() {
        return field_9236;
    }

    @Override
    public class_5819 method_8409() {
        return field_9229;
    }

    @Override
    public MinecraftServer method_8503() {
        return null;
    }

    // ── chunks and blocks ──

    @Override
    public class_2818 getChunk(int chunkX, int chunkZ) {
        long key = class_1923.toLong(chunkX, chunkZ);
        class_2818 chunk = chunks.get(key);
        if (chunk == null) {
            chunk = createChunk(chunkX, chunkZ);
            chunks.put(key, chunk);
        }
        return chunk;
    }

    /** A chunk this world does not hold yet; here an empty one. */
    protected class_2818 createChunk(int chunkX, int chunkZ) {
        return new class_2818(this, new class_1923(chunkX, chunkZ));
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return chunks.containsKey(class_1923.toLong(chunkX, chunkZ));
    }

    public Collection<class_2818> getLoadedChunks() {
        return chunks.values();
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        // Plain air here; the game gives void air outside the height limit.
        if (isOutOfHeightLimit(pos.method_10264())) return class_2246.field_10124.method_9564();
        return getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4).getBlockState(pos);
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        if (isOutOfHeightLimit(pos.method_10264())) return null;
        return getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4).getBlockEntity(pos);
    }

    /** Every block entity in the loaded chunks. */
    public Collection<class_2586> getBlockEntities() {
        List<class_2586> all = new ArrayList<>();
        for (class_2818 chunk : chunks.values()) all.addAll(chunk.getBlockEntities());
        return all;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        return setBlockState(pos, state, flags, 512);
    }

    /** Flags as in the game: 2 updates listeners, 16 skips the neighbours' shape updates, 64 marks a move. */
    public boolean setBlockState(class_2338 pos, class_2680 state, int flags, int maxUpdateDepth) {
        if (isOutOfHeightLimit(pos.method_10264())) return false;
        class_2680 old = getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4).method_12010(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        // Flag 1 is ignored here; the game sends neighbour block updates for it.
        if ((flags & 2) != 0) method_8413(pos, old, state, flags);
        if ((flags & 16) == 0 && maxUpdateDepth > 0) {
            for (class_2350 direction : class_2350.values()) {
                class_2338 neighborPos = pos.method_10093(direction);
                class_2680 neighbor = method_8320(neighborPos);
                class_2680 updated = neighbor.getStateForNeighborUpdate(direction.method_10153(), state, this, neighborPos, pos);
                if (updated != neighbor) setBlockState(neighborPos, updated, flags & ~32, maxUpdateDepth - 1);
            }
        }
        return true;
    }

    /** Removes the block and leaves its fluid (water stays where a waterlogged block was). */
    @Override
    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, method_8316(pos).getBlockState(), 3 | (move ? 64 : 0));
    }

    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        blockUpdates.add(pos.method_10062());
    }

    /** A block entity changed: its chunk, if loaded (not one still generating), is saved next time. */
    public void markDirty(class_2338 pos) {
        if (isChunkLoaded(pos.method_10263() >> 4, pos.method_10260() >> 4)) getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4).setNeedsSaving(true);
    }

    /** Runs the ticker of each block entity whose block gives one for this side. */
    public void tickBlockEntities() {
        for (class_2586 be : getBlockEntities()) {
            if (be.isRemoved()) continue;
            class_2680 state = method_8320(be.field_11867);
            tick(be, state.getBlockEntityTicker(this, be.method_11017()), state);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_2586> void tick(class_2586 be, class_5558<T> ticker, class_2680 state) {
        if (ticker != null) ticker.tick(be.field_11863, be.field_11867, state, (T) be);
    }

    // ── entities ──

    /** Gives the entity a fresh id (unique in the JVM) and adds it. */
    @Override
    public boolean method_8649(class_1297 entity) {
        // The game gives an entity its id when it is created; here each spawn gives it a new one.
        entity.method_5838(NEXT_ENTITY_ID.incrementAndGet());
        addEntity(entity);
        return true;
    }

    /** Adds the entity under the id it has (the client's copy of a server entity). */
    public void addEntity(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
    }

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public Iterable<class_1297> iterateEntities() {
        return entities.values();
    }

    @Override
    public List<class_1297> getOtherEntities(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> result = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (e != except && !e.method_31481() && e.method_5829().intersects(box) && predicate.test(e)) result.add(e);
        }
        return result;
    }

    @Override
    public List<? extends class_1657> getPlayers() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_1657 p && !p.method_31481()) players.add(p);
        return players;
    }

    /** Ticks every entity that is not removed, then drops the removed ones. */
    public void tickEntities() {
        for (class_1297 e : new ArrayList<>(entities.values())) {
            if (!e.method_31481()) e.method_5773();
        }
        entities.values().removeIf(class_1297::method_31481);
    }

    // ── time ──

    public long method_8510() {
        return time;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeOfDay(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    public boolean method_23886() {
        // Goes by time of day only; the game uses ambient darkness, which rain and thunder also
        // raise.
        long t = timeOfDay % 24000L;
        return t >= 13000L && t < 23000L;
    }

    // ── sounds and particles (recorded) ──

    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        playedSounds.add(new PlayedSound(except, x, y, z, sound, category, volume, pitch));
    }

    @Override
    public void method_8406(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        particles.add(new SpawnedParticle(effect, x, y, z, velocityX, velocityY, velocityZ, 1, 0));
    }

    public record PlayedSound(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** addParticle gives count 1 and the velocity as dx, dy, dz; spawnParticles gives its count, spread and speed. */
    public record SpawnedParticle(class_2394 effect, double x, double y, double z, double dx, double dy, double dz, int count, double speed) {
    }
}
