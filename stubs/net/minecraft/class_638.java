// Stand-in for Minecraft's ClientWorld (Yarn name), so that this mod runs without the game.
// Blocks are read from the integrated server's world; entities and block entities are the client's own copies,
// kept up to date by ClientPlayNetworkHandler.
package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class class_638 extends class_1937 {
    private final class_310 client;
    final class_3218 serverWorld;
    final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    public class_638(class_310 client, class_3218 serverWorld) {
        super(true, serverWorld.method_31607(), serverWorld.getHeight());
        this.client = client;
        this.serverWorld = serverWorld;
    }

    @Override
    public class_2818 getChunk(int chunkX, int chunkZ) {
        return serverWorld.getChunk(chunkX, chunkZ);
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    @Override
    public Collection<class_2586> getBlockEntities() {
        return blockEntities.values();
    }

    // Blocks change on the server only; the client sees them through its chunks.
    @Override
    public boolean setBlockState(class_2338 pos, class_2680 state, int flags, int maxUpdateDepth) {
        // Always false and nothing changes, unlike the game's ClientWorld, which sets the block in
        // its own chunk.
        return false;
    }

    public Iterable<class_1297> method_18112() {
        return iterateEntities();
    }

    // The client hears only the sounds its own player makes here; the server's come through the network handler.
    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        if (except == client.field_1724) playSound(x, y, z, sound, category, volume, pitch);
    }

    public void playSound(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        client.method_1483().method_4873(new class_1109(sound, category, volume, pitch, field_9229, x, y, z));
    }

    public void tick() {
        setTime(serverWorld.method_8510());
        setTimeOfDay(serverWorld.method_8532());
        tickEntities();
        tickBlockEntities();
    }
}
