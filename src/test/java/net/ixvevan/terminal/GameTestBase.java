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
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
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
    /**
     * JUnit creates a fresh directory for each test, so a rejoin within one test finds its own
     * save and nothing else.
     */
    @TempDir
    protected Path runDir;
    protected class_310 client;
    protected MinecraftServer server;

    @BeforeAll
    static void boot() {
        // Runs once per test class, before any test builds a client or server.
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
            // The server does not tick while the client is paused, as in single player. The client
            // tick and the frame still run, so a paused game keeps drawing.
            if (!client.isPaused()) server.tick();
            client.tick();
            // A frame every tick keeps the text helpers reading the frame of the tick just run.
            client.render();
        }
    }

    @AfterEach
    void leave() {
        // Skips tests that never joined, or that already left.
        if (client != null && client.getServer() != null) client.disconnect();
    }

    /** Leaves the world (the server saves and stops) and joins the same save again with a new client, as after a restart. */
    protected void rejoin(boolean modWorld) {
        // Leaving first lets the old server write its save. join builds the same save path from
        // runDir, so the new server opens that save.
        client.disconnect();
        join(modWorld);
    }

    /** Turns the client player's look to a point, as the host's mouse would; the next tick hands it to the server. */
    protected void lookAt(double x, double y, double z) {
        var p = client.field_1724;
        double dx = x - p.method_23317(), dy = y - p.method_23320(), dz = z - p.method_23321();
        // Yaw from the horizontal offset. A point straight at +Z (dx 0, dz 1) gives 0 degrees, and
        // one at +X (dx 1, dz 0) gives -90.
        p.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        // Pitch is negative upwards. A point 1 up and 1 away gives -45 degrees.
        p.method_36457((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }

    /** Whether the last frame drew this text (formatting codes left out). */
    protected boolean hasText(String text) {
        return RenderRecorder.TEXTS.stream().anyMatch(t -> t.text().replaceAll("\u00a7.", "").equals(text));
    }

    /** Clicks on the middle of a text the last frame drew, then runs a tick. */
    protected void clickText(String text, int button) {
        // Unlike hasText, this matches the drawn string exactly, formatting codes included.
        RenderRecorder.Text drawn = RenderRecorder.TEXTS.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn"));
        // Text 40 wide drawn at (100, 50) is clicked at (120, 54).
        client.clickMouse(drawn.screenX() + client.field_1772.method_1727(text) / 2.0, drawn.screenY() + 4, button);
        tick(1);
    }

    /**
     * Stands the player at (x, y, z) facing south (+Z), on a 3x3 stone floor; the 3x4 blocks from there to two blocks
     * ahead, 4 high, are filled with {@code fill} (what lies below the two blocks ahead is left as it is).
     */
    protected void standOnFloor(int x, int y, int z, class_2680 fill) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 2; dz++) {
                if (dz < 2) world().method_8652(new class_2338(x + dx, y - 1, z + dz), class_2246.field_10340.method_9564(), 16);
                for (int dy = 0; dy < 4; dy++) world().method_8652(new class_2338(x + dx, y + dy, z + dz), fill, 16);
            }
        }
        player().method_14251(world(), x + 0.5, y, z + 0.5, 0, 0);
        // The client's look is set too, because the next tick hands the client's look to the
        // server.
        client.field_1724.method_36456(0);
        client.field_1724.method_36457(0);
        // Lets the placement and the facing settle before the test acts.
        tick(1);
    }

    /** One click of a mouse button (0 attack, 1 use) with no screen open: pressed for one game tick, then released. */
    protected void click(int button) {
        client.pressMouseButton(button);
        tick(1);
        // Released only after its tick, so the button is down for exactly one tick and the next
        // click starts from released.
        client.releaseMouseButton(button);
    }

    /** Puts the stack in the server player's selected hotbar slot (the client mirrors it next tick). */
    protected void hold(class_1799 stack) {
        // Callers that act on the client at once tick first, as the knife test does.
        player().method_31548().method_5447(player().method_31548().field_7545, stack);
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
        // One chained assignment zeroes all three timers.
        TerminalModClient.clientAsphyxiationTimer = TerminalModClient.clientFadeInTimer = TerminalModClient.deathNotificationTimer = 0;
        TerminalEvents.ASPHYXIATION_TIMERS.clear();
        try {
            for (String name : new String[] {"notifications", "cooldowns"}) {
                Field field = NotificationManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(null);
                // Each field is either a Map or a List. Any other type throws ClassCastException.
                if (value instanceof Map<?, ?> map) map.clear();
                else ((List<?>) value).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the PDA with its key (Tab), on its inventory tab. */
    protected void openPda() {
        // A tick first gives whatever the test just changed a tick before the key goes down.
        tick(1);
        client.pressKey(GLFW.GLFW_KEY_TAB);
        tick(1);
        client.releaseKey(GLFW.GLFW_KEY_TAB);
    }

    /** The tooltip lines (with the rest of the frame's text) while the mouse is over the open PDA's slot for inventory index {@code index}. */
    protected List<String> pdaTooltip(int index) {
        // Throws if the open screen is not a ScannerDatabaseScreen, or if no matching slot is
        // shown.
        class_1735 slot = ((ScannerDatabaseScreen) client.field_1755).getScreenHandler().field_7761.stream().filter(s -> s.method_34266() == index && s.method_7682()).findFirst().orElseThrow();
        // In a window 900 wide, (900 - 420) / 2 = 240, so a slot at x 8 puts the mouse at 256.
        client.mouseX = (client.method_22683().method_4486() - 420) / 2 + slot.field_7873 + 8;
        client.mouseY = (client.method_22683().method_4502() - 240) / 2 + slot.field_7872 + 8;
        // A frame with no tick, so the hover is drawn without moving the game on.
        client.render();
        return texts();
    }
}
