// Stand-in for Minecraft's MinecraftClient (Yarn name), so that this mod runs without the game.
// Nothing is shown: a frame (render) records what it draws; the host drives the client with tick(), render() and the
// input methods (pressKey, releaseKey, typeChar, pressMouseButton, clickMouse, dragMouse, scrollMouse, the player's look).
package net.minecraft;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.server.MinecraftServer;
import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_310 implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    public static final String PLAYER_NAME = "Player";
    private static class_310 instance;

    public final File field_1697;
    public final class_315 field_1690;
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public class_239 field_1765;
    // The cursor in scaled screen coordinates; screens are drawn and clicked there.
    public double mouseX, mouseY;

    private final class_1041 window = new class_1041();
    private final class_1144 soundManager = new class_1144();
    private final class_1142 musicTracker = new class_1142();
    private final class_1076 languageManager;
    private final class_3300 resourceManager = new class_3300() { };
    private final class_3283 resourcePackManager = new class_3283();
    private final class_32 levelStorage;
    private final class_1060 textureManager = new class_1060();
    private final class_918 itemRenderer = new class_918();
    private final class_1092 bakedModelManager = new class_1092();
    private final class_776 blockRenderManager = new class_776();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Set<Integer> heldKeys = new HashSet<>();
    private MinecraftServer server;
    private class_634 networkHandler;
    private boolean running = true;
    private int itemUseCooldown;
    private class_2338 breakingPos;
    private float breakingProgress;

    // The client entrypoints have run before (as in the game), so their key bindings join the options' list.
    public class_310(File runDirectory) {
        instance = this;
        this.field_1697 = runDirectory;
        this.field_1690 = new class_315(runDirectory);
        field_1690.allKeys.addAll(KeyBindingHelper.MODDED);
        this.languageManager = new class_1076(field_1690.field_1883);
        languageManager.reload();
        this.levelStorage = new class_32(runDirectory.toPath().resolve("saves"));
        this.field_1773 = new class_757(this);
    }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return window; }
    public class_1144 method_1483() { return soundManager; }
    public class_1142 method_1538() { return musicTracker; }
    public class_1076 method_1526() { return languageManager; }
    public class_3300 method_1478() { return resourceManager; }
    public class_3283 method_1520() { return resourcePackManager; }
    public class_32 method_1586() { return levelStorage; }
    public class_1060 method_1531() { return textureManager; }
    public class_918 method_1480() { return itemRenderer; }
    public class_1092 method_1554() { return bakedModelManager; }
    public class_776 method_1541() { return blockRenderManager; }
    public class_634 method_1562() { return networkHandler; }
    public MinecraftServer getServer() { return server; }
    public boolean isRunning() { return running; }
    public class_7196 method_41735() { return new class_7196(this, levelStorage); }

    public void method_1592() { running = false; }

    // The game pauses the integrated server and the client world while a pausing screen is open.
    public boolean isPaused() {
        return server != null && field_1755 != null && field_1755.method_25421();
    }

    /**
     * Every task waits in the queue for the next tick(), even one sent from the client's own
     * thread, where Minecraft's client runs it at once.
     */
    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /**
     * Unlike Minecraft's setScreen, clearing the screen while the player is dead shows no death
     * screen, and sounds are not resumed.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        if (screen != null) {
            class_304.unpressAll();
            screen.init(this, window.method_4486(), window.method_4502());
        }
    }

    // Reads the language again and lays the open screen out anew, as the game does after a reload.
    public CompletableFuture<Void> method_1521() {
        // Minecraft's reloadResources reloads every resource pack and its future completes when
        // that ends; here no pack reloads and the future is already done.
        languageManager.reload();
        if (field_1755 != null) field_1755.init(this, window.method_4486(), window.method_4502());
        return CompletableFuture.completedFuture(null);
    }

    // ── joining and leaving a world ──

    public void joinWorld(MinecraftServer server) {
        this.server = server;
        class_3222 serverPlayer = server.method_3760().connect(UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8)), PLAYER_NAME);
        field_1687 = new class_638(this, server.method_30002());
        networkHandler = new class_634(this, server, field_1687);
        field_1724 = new class_746(field_1687, PLAYER_NAME);
        field_1724.method_5838(serverPlayer.method_5628());
        field_1724.mirrorFrom(serverPlayer);
        field_1687.addEntity(field_1724);
        networkHandler.mirror();
        method_1507(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, ClientPlayNetworking::send, this);
        LOGGER.info("Joined \"{}\" as {} at {}", server.getLevelName(), PLAYER_NAME, field_1724.method_19538());
    }

    // Saves and stops the integrated server and goes back to the title screen.
    public void disconnect() {
        if (server != null) server.stop();
        server = null;
        networkHandler = null;
        field_1687 = null;
        field_1724 = null;
        field_1765 = null;
        method_1507(null);
    }

    // ── the host's input ──

    public void pressKey(int key) {
        heldKeys.add(key);
        if (field_1755 != null) {
            field_1755.method_25404(key, 0, 0);
            return;
        }
        class_304.onKey(class_3675.class_307.field_1668, key, true);
        if (key == GLFW.GLFW_KEY_ESCAPE && field_1687 != null) method_1507(new class_433(true));
    }

    public void releaseKey(int key) {
        heldKeys.remove(key);
        class_304.onKey(class_3675.class_307.field_1668, key, false);
    }

    public boolean isShiftDown() {
        return heldKeys.contains(GLFW.GLFW_KEY_LEFT_SHIFT) || heldKeys.contains(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public void typeChar(char chr) {
        if (field_1755 != null) field_1755.charTyped(chr, 0);
    }

    // With a screen open a button press is a click at the cursor; otherwise it presses the bindings on that button.
    public void pressMouseButton(int button) {
        if (field_1755 != null) field_1755.method_25402(mouseX, mouseY, button);
        else class_304.onKey(class_3675.class_307.field_1672, button, true);
    }

    public void releaseMouseButton(int button) {
        if (field_1755 != null) field_1755.method_25406(mouseX, mouseY, button);
        class_304.onKey(class_3675.class_307.field_1672, button, false);
    }

    // Moves the cursor with the button held: a drag on the open screen.
    public void dragMouse(double x, double y, int button) {
        double deltaX = x - mouseX, deltaY = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (field_1755 != null) field_1755.method_25403(x, y, button, deltaX, deltaY);
    }

    public void clickMouse(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        pressMouseButton(button);
        releaseMouseButton(button);
    }

    public void scrollMouse(double amount) {
        if (field_1755 != null) field_1755.method_25401(mouseX, mouseY, amount);
    }

    // ── tick ──

    public void tick() {
        ClientPlayNetworking.deliverPending(this);
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (itemUseCooldown > 0) itemUseCooldown--;
        if (field_1755 != null) field_1755.method_25393();
        if (field_1724 != null) {
            networkHandler.sendLook();
            updateCrosshairTarget();
            if (field_1755 == null) method_1508();
            if (!isPaused()) {
                field_1724.field_6250 = (field_1690.field_1894.method_1434() ? 1 : 0) - (field_1690.field_1881.method_1434() ? 1 : 0);
                field_1724.field_6212 = (field_1690.field_1913.method_1434() ? 1 : 0) - (field_1690.field_1849.method_1434() ? 1 : 0);
                // Sneaking always scales by 0.3 here; Minecraft raises that factor with Swift
                // Sneak and also scales by 0.2 while an item is in use.
                if (field_1690.field_1832.method_1434()) {
                    field_1724.field_6250 *= 0.3F;
                    field_1724.field_6212 *= 0.3F;
                }
                field_1687.tick();
                networkHandler.mirror();
            }
        }
        if (!isPaused()) soundManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (field_1724 != null) networkHandler.sendMovement();
    }

    /**
     * Only swap, pick, use and attack are handled here; Minecraft's handleInputEvents also reads
     * the hotbar, inventory, drop, chat and other bindings.
     */
    private void method_1508() {
        while (field_1690.field_1831.method_1436()) swapHands();
        while (field_1690.pickItemKey.method_1436()) method_1511();
        if (field_1724.method_6115()) {
            if (!field_1690.field_1904.method_1434()) networkHandler.getServerPlayer().stopUsingItem();
            while (field_1690.field_1904.method_1436()) { }
        } else {
            while (field_1690.field_1904.method_1436()) doItemUse();
            while (field_1690.attackKey.method_1436()) doAttack();
        }
        if (field_1690.field_1904.method_1434() && itemUseCooldown == 0 && !field_1724.method_6115()) doItemUse();
        if (field_1690.attackKey.method_1434()) continueBreaking();
        else breakingPos = null;
    }

    // The server swaps; the client sees it through the mirror.
    private void swapHands() {
        class_1661 inventory = networkHandler.getServerPlayer().method_31548();
        class_1799 main = inventory.method_5438(inventory.field_7545);
        inventory.method_5447(inventory.field_7545, inventory.method_5438(class_1661.OFF_HAND_SLOT));
        inventory.method_5447(class_1661.OFF_HAND_SLOT, main);
    }

    // Selects the hotbar slot holding what the targeted block would give.
    private void method_1511() {
        // Only a targeted block is picked and only hotbar slots 0 to 8 are searched; Minecraft
        // also picks entities and, in creative, puts the item into the hotbar.
        if (!(field_1765 instanceof class_3965 hit) || hit.method_17783() != class_239.class_240.field_1332) return;
        class_2680 state = field_1687.method_8320(hit.method_17777());
        class_1799 pick = state.method_26204().method_9574(field_1687, hit.method_17777(), state);
        for (int slot = 0; slot < 9; slot++) {
            if (!pick.method_7960() && field_1724.method_31548().method_5438(slot).method_31574(pick.method_7909())) {
                field_1724.method_31548().field_7545 = slot;
                networkHandler.getServerPlayer().method_31548().field_7545 = slot;
                return;
            }
        }
    }

    // Right click: on the targeted entity, then block, then with the held item, hand after hand, on both sides.
    private void doItemUse() {
        itemUseCooldown = 4;
        class_3222 serverPlayer = networkHandler.getServerPlayer();
        class_3218 serverWorld = serverPlayer.method_51469();
        for (class_1268 hand : class_1268.values()) {
            if (field_1765 instanceof class_3966 hit) {
                class_1297 serverTarget = serverWorld.method_8469(hit.method_17782().method_5628());
                class_1269 result = field_1724.interact(hit.method_17782(), hand);
                if (serverTarget != null) serverPlayer.interact(serverTarget, hand);
                if (result.isAccepted()) {
                    swing(result, hand);
                    return;
                }
            } else if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
                class_1269 result = interactBlock(field_1724, field_1687, hand, hit);
                interactBlock(serverPlayer, serverWorld, hand, hit);
                if (result.isAccepted()) {
                    swing(result, hand);
                    return;
                }
                if (result == class_1269.field_5814) return;
            }
            if (!field_1724.method_5998(hand).method_7960()) {
                class_1269 result = interactItem(field_1724, field_1687, hand);
                interactItem(serverPlayer, serverWorld, hand);
                if (result.isAccepted()) {
                    swing(result, hand);
                    return;
                }
            }
        }
    }

    private static class_1269 interactBlock(class_1657 player, class_1937 world, class_1268 hand, class_3965 hit) {
        class_1799 stack = player.method_5998(hand);
        boolean holding = !player.method_6047().method_7960() || !player.method_6079().method_7960();
        if (!(player.isSneaking() && holding)) {
            class_1269 result = world.method_8320(hit.method_17777()).onUse(world, player, hand, hit);
            if (result.isAccepted()) return result;
        }
        if (stack.method_7960() || player.method_7357().isCoolingDown(stack.method_7909())) return class_1269.field_5811;
        return stack.useOnBlock(new class_1838(player, hand, hit));
    }

    private static class_1269 interactItem(class_1657 player, class_1937 world, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (player.method_7357().isCoolingDown(stack.method_7909())) return class_1269.field_5811;
        class_1271<class_1799> result = stack.use(world, player, hand);
        if (result.getValue() != stack) player.setStackInHand(hand, result.getValue());
        return result.getResult();
    }

    private void swing(class_1269 result, class_1268 hand) {
        if (result != class_1269.field_5812) return;
        field_1724.method_6104(hand);
        networkHandler.getServerPlayer().method_6104(hand);
    }

    // Left click: the server player attacks the targeted entity or starts breaking the targeted block.
    private void doAttack() {
        class_3222 serverPlayer = networkHandler.getServerPlayer();
        if (field_1765 instanceof class_3966 hit) {
            class_1297 serverTarget = serverPlayer.method_51469().method_8469(hit.method_17782().method_5628());
            if (serverTarget != null) serverPlayer.attack(serverTarget);
        } else if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
            breakingPos = hit.method_17777();
            breakingProgress = 0;
            field_1687.method_8320(breakingPos).onBlockBreakStart(field_1687, breakingPos, field_1724);
            serverPlayer.method_51469().method_8320(breakingPos).onBlockBreakStart(serverPlayer.method_51469(), breakingPos, serverPlayer);
            continueBreaking();
        } else {
            // A miss returns with no swing; Minecraft's doAttack swings the main hand even when
            // nothing is targeted.
            return;
        }
        field_1724.method_6104(class_1268.field_5808);
        serverPlayer.method_6104(class_1268.field_5808);
    }

    // Holding attack on the same block adds its breaking delta each tick; at 1 the server removes it.
    private void continueBreaking() {
        // Once the block breaks or the target changes, a held attack starts nothing until attack
        // is pressed again; Minecraft goes on to the next targeted block after a short cooldown.
        if (breakingPos == null || !(field_1765 instanceof class_3965 hit) || !hit.method_17777().equals(breakingPos)) {
            breakingPos = null;
            return;
        }
        class_3222 serverPlayer = networkHandler.getServerPlayer();
        class_3218 world = serverPlayer.method_51469();
        class_2680 state = world.method_8320(breakingPos);
        if (state.method_26215()) return;
        breakingProgress += state.calcBlockBreakingDelta(serverPlayer, world, breakingPos);
        if (breakingProgress >= 1.0F) {
            // The block is removed without drops or tool damage, unlike Minecraft's survival break
            // through the server's interaction manager.
            world.method_8650(breakingPos, false);
            breakingPos = null;
        }
    }

    // The block (4.5 blocks) or entity (3 blocks) the player looks at, whichever is nearer.
    public void updateCrosshairTarget() {
        class_243 eye = new class_243(field_1724.method_23317(), field_1724.method_23320(), field_1724.method_23321());
        class_243 look = field_1724.method_5720();
        // Reach is 4.5 and 3 blocks whatever the game mode; Minecraft lengthens both in creative.
        class_239 target = field_1687.method_17742(new class_3959(eye, eye.method_1019(look.method_1021(4.5)), class_3959.class_3960.field_17559, class_3959.class_242.field_1348, field_1724));
        double nearest = target == null ? 9.0 : Math.min(9.0, target.method_17784().squaredDistanceTo(eye));
        class_243 end = eye.method_1019(look.method_1021(3.0));
        class_238 area = field_1724.method_5829().stretch(look.field_1352 * 3.0, look.field_1351 * 3.0, look.field_1350 * 3.0).expand(1.0, 1.0, 1.0);
        for (class_1297 entity : field_1687.getOtherEntities(field_1724, area, e -> e.method_5863() && !e.method_7325())) {
            class_238 box = entity.method_5829().method_1014(entity.method_5871());
            class_243 point = box.contains(eye) ? eye : box.raycast(eye, end).orElse(null);
            if (point != null && point.squaredDistanceTo(eye) < nearest) {
                nearest = point.squaredDistanceTo(eye);
                target = new class_3966(entity, point);
            }
        }
        field_1765 = target;
    }

    // A slot click in an open handled screen; the server player's inventory takes the result (the click packet).
    public void clickSlot(class_1703 handler, int slotId, int button, class_1713 actionType) {
        // The click runs on the client's handler and then the client's whole inventory is copied
        // over the server player's; Minecraft instead sends the click to the server, which runs it
        // on its own screen handler.
        handler.method_7593(slotId, button, actionType, field_1724);
        syncInventoryToServer();
    }

    public void syncInventoryToServer() {
        class_1661 inventory = field_1724.method_31548(), serverInventory = networkHandler.getServerPlayer().method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) serverInventory.method_5447(i, inventory.method_5438(i).method_7972());
    }

    // ── frame ──

    // One frame: the world (GameRenderer), the HUD callbacks while in a world, then the open screen.
    public void render() {
        class_490.DRAWN.clear();
        if (field_1724 != null) updateCrosshairTarget();
        field_1773.render(1.0F);
        class_332 context = new class_332(this);
        // Only the mods' HUD callbacks draw here; Minecraft's own HUD, such as hotbar, crosshair
        // and chat, is not drawn.
        if (field_1687 != null && (!field_1690.field_1842 || field_1755 != null)) HudRenderCallback.EVENT.invoker().onHudRender(context, 1.0F);
        if (field_1755 != null) field_1755.method_25394(context, (int) mouseX, (int) mouseY, 1.0F);
    }
}
