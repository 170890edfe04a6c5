package net.ixvevan.terminal;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Boots the mod through the loader stand-in as the game does, and runs a world the way single player does: an
 * integrated server and the client in one JVM, one server tick, one client tick and one frame per game tick.
 */
public abstract class GameTestBase {
    @TempDir
    protected Path runDir;
    protected class_310 client;
    protected MinecraftServer server;

    @BeforeAll
    static void boot() {
        FabricLoaderImpl.boot(true);
    }

    /** Starts a world (the mod's world type, or the plain default one) and joins it with one player. */
    protected void join(boolean modWorld) {
        client = new class_310(runDir.toFile());
        server = MinecraftServer.create("test", runDir.resolve("saves/test"), 42L,
                new class_2960(modWorld ? "fnaf_terminal:subnautica" : "minecraft:normal"));
        client.joinWorld(server);
    }

    protected class_3222 player() {
        return server.method_3760().method_14571().get(0);
    }

    protected class_3218 world() {
        return server.method_30002();
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            if (!client.isPaused()) server.tick();
            client.tick();
            client.render();
        }
    }

    @AfterEach
    void leave() {
        if (client != null && client.getServer() != null) client.disconnect();
    }
}
