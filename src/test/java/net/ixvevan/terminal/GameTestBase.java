package net.ixvevan.terminal;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.ixvevan.terminal.client.NotificationManager;
import net.ixvevan.terminal.client.ScannerDatabaseScreen;
import net.minecraft.RenderRecorder;
import net.minecraft.class_1735;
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
                modWorld ? MinecraftServer.generatorFromPreset(new class_2960("fnaf_terminal", "subnautica")) : null);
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

    /** The strings the last frame drew (HUD and screen). */
    protected static List<String> texts() {
        return RenderRecorder.TEXTS.stream().map(RenderRecorder.Text::text).toList();
    }

    /**
     * The mod keeps its HUD timers, notification cooldowns (wall-clock) and asphyxiation counters in static fields,
     * for the life of the game's process; a test stands for a fresh start of the game, so it clears what an earlier
     * test in this JVM left there.
     */
    protected static void freshModClient() {
        TerminalModClient.clientAsphyxiationTimer = TerminalModClient.clientFadeInTimer = TerminalModClient.deathNotificationTimer = 0;
        TerminalEvents.ASPHYXIATION_TIMERS.clear();
        try {
            for (String name : new String[] {"notifications", "cooldowns"}) {
                Field field = NotificationManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Map<?, ?> map) map.clear();
                else ((List<?>) value).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the PDA with its key (Tab), on its inventory tab. */
    protected void openPda() {
        tick(1);
        client.pressKey(GLFW.GLFW_KEY_TAB);
        tick(1);
        client.releaseKey(GLFW.GLFW_KEY_TAB);
    }

    /** The tooltip lines (with the rest of the frame's text) while the mouse is over the open PDA's slot for inventory index {@code index}. */
    protected List<String> pdaTooltip(int index) {
        class_1735 slot = ((ScannerDatabaseScreen) client.field_1755).getScreenHandler().field_7761.stream().filter(s -> s.method_34266() == index && s.method_7682()).findFirst().orElseThrow();
        client.mouseX = (client.method_22683().method_4486() - 420) / 2 + slot.field_7873 + 8;
        client.mouseY = (client.method_22683().method_4502() - 240) / 2 + slot.field_7872 + 8;
        client.render();
        return texts();
    }
}
