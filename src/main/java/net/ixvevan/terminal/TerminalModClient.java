/*
 * Sets up the client side of the mod: it registers key bindings, block render layers, block
 * entity, item, entity and armor renderers, extra item models, HUD callbacks, packet receivers and
 * two per-tick handlers. Static fields carry state between these parts. Packet receivers write
 * bunker energy, death timers and the piloted submarine. The HUD callbacks read that state, and
 * the end-of-tick handler counts the timers down. While a submarine camera is active, the tick
 * handler sends movement input to the server, and the server's enter, sync and exit packets decide
 * which submarine is piloted.
 */
package net.ixvevan.terminal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.ixvevan.terminal.client.AlienPlantPlodItemRenderer;
import net.ixvevan.terminal.client.BatteryItemRenderer;
import net.ixvevan.terminal.client.BeaconEntityRenderer;
import net.ixvevan.terminal.client.BeaconFirstPersonRenderer;
import net.ixvevan.terminal.client.BeaconItemRenderer;
import net.ixvevan.terminal.client.BeaconLabelScreen;
import net.ixvevan.terminal.client.BeaconWaypointManager;
import net.ixvevan.terminal.client.BunkerBlockEntityRenderer;
import net.ixvevan.terminal.client.ComplexModelRenderer;
import net.ixvevan.terminal.client.CrystalLilyRenderer;
import net.ixvevan.terminal.client.FabricatorScreen;
import net.ixvevan.terminal.client.FlippersArmorRenderer;
import net.ixvevan.terminal.client.FlippersItemRenderer;
import net.ixvevan.terminal.client.FloatingResourceEntityRenderer;
import net.ixvevan.terminal.client.GiantPlantItemRenderer;
import net.ixvevan.terminal.client.GiantPlantRenderer;
import net.ixvevan.terminal.client.GlassItemRenderer;
import net.ixvevan.terminal.client.LubricantItemRenderer;
import net.ixvevan.terminal.client.MicrochipItemRenderer;
import net.ixvevan.terminal.client.NotificationManager;
import net.ixvevan.terminal.client.PinnedRecipesHud;
import net.ixvevan.terminal.client.QuartzItemRenderer;
import net.ixvevan.terminal.client.RebreatherArmorRenderer;
import net.ixvevan.terminal.client.RebreatherItemRenderer;
import net.ixvevan.terminal.client.RegularOxygenTankRenderer;
import net.ixvevan.terminal.client.ScannerDatabaseScreen;
import net.ixvevan.terminal.client.ScannerHudOverlay;
import net.ixvevan.terminal.client.ScannerItemRenderer;
import net.ixvevan.terminal.client.ScannerWorldRenderer;
import net.ixvevan.terminal.client.SetOfWiresItemRenderer;
import net.ixvevan.terminal.client.SiliconeItemRenderer;
import net.ixvevan.terminal.client.SmallOxygenTankRenderer;
import net.ixvevan.terminal.client.SubmarineEntityRenderer;
import net.ixvevan.terminal.client.SubnauticaBlockItemRenderer;
import net.ixvevan.terminal.client.TitaniumItemRenderer;
import net.ixvevan.terminal.client.WaypointHudOverlay;
import net.ixvevan.terminal.client.sound.SubnauticaMusicManager;
import net.ixvevan.terminal.entity.AbyssWormEntity;
import net.ixvevan.terminal.entity.SubmarineEntity;
import net.ixvevan.terminal.network.SubmarineLightC2S;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5498;
import net.minecraft.class_5616;
import org.lwjgl.glfw.GLFW;

/**
 * All state here is static. Each field is reset only where the code does it: lastZone on join, the
 * death timers by the death_sync receiver, and the input flags whenever no submarine camera is
 * active.
 */
public class TerminalModClient implements ClientModInitializer {
    /**
     * Shown in the bunker energy line until the first BUNKER_ENERGY_PACKET replaces it; after that
     * the server's value is kept.
     */
    public static int bunkerEnergy = 50;
    /**
     * Starts from the block entity's constant and is overwritten by the maximum the server sends
     * with each energy update.
     */
    public static int bunkerMaxEnergy = BunkerBlockEntity.MAX_ENERGY;

    /**
     * These five bindings are null until onInitializeClient runs; the end-of-tick handler polls
     * all of them.
     */
    public static class_304 pdaKeyBinding;
    public static class_304 lightKeyBinding;
    public static class_304 cameraKeyBinding;
    public static class_304 prevCameraKeyBinding;
    public static class_304 exitKeyBinding;

    /**
     * Key states from the previous piloting tick, so sub_control is sent only on a change or as
     * the keep-alive. They are cleared whenever no submarine camera is active, so the first
     * piloting tick compares against all keys released.
     */
    private static boolean lastFwd = false, lastBack = false, lastLeft = false, lastRight = false, lastJump = false, lastSneak = false;
    /**
     * Null means no zone has been seen since joining. The next tick in subnautica mode then
     * announces the current region and reports it to the server even if it has not changed.
     */
    private static String lastZone = null;

    /**
     * Rises by one per tick while submerged with no air left, and falls by five per tick
     * otherwise. The overlay reaches full black at 160.
     */
    public static int clientAsphyxiationTimer = 0;

    /**
     * Set to 80 by death_sync and lowered by one each end tick. The overlay alpha is timer / 80 *
     * 255, so 40 gives 127.
     */
    public static int clientFadeInTimer = 0;
    /**
     * Set to 200 by death_sync. Its value picks the hold, slide and fade phase of the death
     * message.
     */
    public static int deathNotificationTimer = 0;
    /**
     * Picks the message text and turns it red when the server reports that items were lost.
     */
    public static boolean deathLostItems = false;

    @Override
    public void onInitializeClient() {
        // The bindings default to Tab for the PDA, F for the light, C and X for next and previous
        // camera, and V for exit, all under one category. Their key names must have entries in the
        // language files.
        pdaKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.fnaf_terminal.open_pda",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_TAB,
                "category.fnaf_terminal.mod"
        ));

        lightKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.fnaf_terminal.sub_light",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_F,
                "category.fnaf_terminal.mod"
        ));
        cameraKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.fnaf_terminal.sub_camera",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_C,
                "category.fnaf_terminal.mod"
        ));
        prevCameraKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.fnaf_terminal.sub_prev_camera",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_X,
                "category.fnaf_terminal.mod"
        ));
        exitKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.fnaf_terminal.sub_exit",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_V,
                "category.fnaf_terminal.mod"
        ));

        // All ten blocks get the same layer value. Blocks not listed here keep the default layer.
        BlockRenderLayerMap.INSTANCE.putBlock(TerminalMod.LIMESTONE_OUTCROP, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(TerminalMod.FABRICATOR_BLOCK, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(TerminalMod.CREEPVINE_SEED_BLOCK, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(TerminalMod.SOUR_MUSHROOM_BLOCK, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(TerminalMod.BUNKER_BLOCK, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(TerminalMod.QUARTZ_BLOCK, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(TerminalMod.PLATE_CORAL_BLOCK, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(TerminalMod.ALIEN_PLANT_BLOCK, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(TerminalMod.CRYSTAL_LILY_BLOCK, class_1921.method_23581());
        BlockRenderLayerMap.INSTANCE.putBlock(TerminalMod.GIANT_PLANT_BLOCK, class_1921.method_23581());

        // Seven of these block entities share ComplexModelRenderer; the bunker, giant plant and
        // crystal lily have their own renderers.
        class_5616.method_32144(TerminalMod.FABRICATOR_BLOCK_ENTITY, ComplexModelRenderer::new);
        class_5616.method_32144(TerminalMod.LIMESTONE_OUTCROP_BLOCK_ENTITY, ComplexModelRenderer::new);
        class_5616.method_32144(TerminalMod.CREEPVINE_SEED_BLOCK_ENTITY, ComplexModelRenderer::new);
        class_5616.method_32144(TerminalMod.SOUR_MUSHROOM_BLOCK_ENTITY, ComplexModelRenderer::new);
        class_5616.method_32144(TerminalMod.BUNKER_BLOCK_ENTITY, BunkerBlockEntityRenderer::new);
        class_5616.method_32144(TerminalMod.QUARTZ_BLOCK_ENTITY, ComplexModelRenderer::new);
        class_5616.method_32144(TerminalMod.PLATE_CORAL_BLOCK_ENTITY, ComplexModelRenderer::new);
        class_5616.method_32144(TerminalMod.ALIEN_PLANT_BLOCK_ENTITY, ComplexModelRenderer::new);
        class_5616.method_32144(TerminalMod.GIANT_PLANT_BLOCK_ENTITY, GiantPlantRenderer::new);
        class_5616.method_32144(TerminalMod.CRYSTAL_LILY_BLOCK_ENTITY, CrystalLilyRenderer::new);

        // Each item is drawn through a renderer's shared INSTANCE. Seven block items, from the
        // quartz block to the crystal lily, share SubnauticaBlockItemRenderer, while the giant
        // plant item has its own.
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.QUARTZ_ITEM, QuartzItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.QUARTZ_BLOCK_ITEM, SubnauticaBlockItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.SILICONE_ITEM, SiliconeItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.BATTERY_ITEM, BatteryItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.GLASS_ITEM, GlassItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.FLIPPERS_ITEM, FlippersItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.REBREATHER_ITEM, RebreatherItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.SCANNER, ScannerItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.MICROCHIP_ITEM, MicrochipItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.LIMESTONE_OUTCROP_ITEM, SubnauticaBlockItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.CREEPVINE_SEED_BLOCK_ITEM, SubnauticaBlockItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.SOUR_MUSHROOM_BLOCK_ITEM, SubnauticaBlockItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.PLATE_CORAL_BLOCK_ITEM, SubnauticaBlockItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.ALIEN_PLANT_BLOCK_ITEM, SubnauticaBlockItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.CRYSTAL_LILY_BLOCK_ITEM, SubnauticaBlockItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.GIANT_PLANT_ITEM, GiantPlantItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.SET_OF_WIRES_ITEM, SetOfWiresItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.TITANIUM_ITEM, TitaniumItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.LUBRICANT_ITEM, LubricantItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.ALIEN_PLANT_PLOD_ITEM, AlienPlantPlodItemRenderer.INSTANCE::render);
        BuiltinItemRendererRegistry.INSTANCE.register(TerminalMod.BEACON_ITEM, BeaconItemRenderer.INSTANCE::render);
        // Each entity type gets a renderer factory; the registry calls it to build the renderer.
        EntityRendererRegistry.register(TerminalMod.SUBMARINE_ENTITY, SubmarineEntityRenderer::new);
        EntityRendererRegistry.register(TerminalMod.FLOATING_RESOURCE_ENTITY, FloatingResourceEntityRenderer::new);
        EntityRendererRegistry.register(TerminalMod.BEACON_ENTITY, BeaconEntityRenderer::new);

        // Asks the model loader to also load these sixteen item models by id, so code can look
        // them up even when no item's normal model points at them.
        ModelLoadingPlugin.register(pluginContext -> {
            pluginContext.addModels(
                    new class_2960("fnaf_terminal", "item/small_oxygen_tank"),
                    new class_2960("fnaf_terminal", "item/regular_oxygen_tank"),
                    new class_2960("fnaf_terminal", "item/scanner"),
                    new class_2960("fnaf_terminal", "item/beacon"),
                    new class_2960("fnaf_terminal", "item/creepvine_seed_item"),
                    new class_2960("fnaf_terminal", "item/quartz_item"),
                    new class_2960("fnaf_terminal", "item/titanium"),
                    new class_2960("fnaf_terminal", "item/lubricant"),
                    new class_2960("fnaf_terminal", "item/silicone"),
                    new class_2960("fnaf_terminal", "item/survival_knife"),
                    new class_2960("fnaf_terminal", "item/plate_coral_item"),
                    new class_2960("fnaf_terminal", "item/flippers"),
                    new class_2960("fnaf_terminal", "item/rebreather"),
                    new class_2960("fnaf_terminal", "item/set_of_wires"),
                    new class_2960("fnaf_terminal", "item/alien_plant_plod"),
                    new class_2960("fnaf_terminal", "item/crystal_lily")
            );
        });

        // These four items are drawn by custom renderers when worn; the oxygen tanks are later
        // read from the legs slot and the rebreather from the head slot.
        ArmorRenderer.register(new SmallOxygenTankRenderer(), TerminalMod.SMALL_OXYGEN_TANK);
        ArmorRenderer.register(new RegularOxygenTankRenderer(), TerminalMod.REGULAR_OXYGEN_TANK);
        ArmorRenderer.register(new FlippersArmorRenderer(), TerminalMod.FLIPPERS_ITEM);
        ArmorRenderer.register(new RebreatherArmorRenderer(), TerminalMod.REBREATHER_ITEM);

        // HUD listeners run in the order they are registered, so the callbacks registered further
        // down in this method draw on top of these overlays.
        HudRenderCallback.EVENT.register(new PinnedRecipesHud());
        ScannerWorldRenderer.register();
        ScannerHudOverlay.register();
        WaypointHudOverlay.register();

        // The payload is read as an int entity id, a string and a UUID, so the server must write
        // them in that order. The screen opens through execute because the receiver does not run
        // on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(TerminalMod.BEACON_RENAME_PACKET, (client, handler, buf, responseSender) -> {
            int entityId = buf.readInt();
            String currentName = buf.method_19772();
            UUID beaconId = buf.method_10790();
            client.execute(() -> client.method_1507(new BeaconLabelScreen(entityId, currentName, beaconId)));
        });

        // Reads energy and then maximum, and assigns both on the client thread, where the HUD
        // reads them.
        ClientPlayNetworking.registerGlobalReceiver(TerminalMod.BUNKER_ENERGY_PACKET, (client, handler, buf, responseSender) -> {
            int energy = buf.readInt();
            int maxEnergy = buf.readInt();
            client.execute(() -> {
                bunkerEnergy = energy;
                bunkerMaxEnergy = maxEnergy;
            });
        });

        // A single boolean payload. The handler clears any asphyxiation darkening, then starts an
        // 80-tick fade-in and a 200-tick death message.
        ClientPlayNetworking.registerGlobalReceiver(new class_2960("fnaf_terminal", "death_sync"), (client, handler, buf, responseSender) -> {
            boolean lost = buf.readBoolean();
            client.execute(() -> {
                clientAsphyxiationTimer = 0;
                clientFadeInTimer = 80;
                deathNotificationTimer = 200;
                deathLostItems = lost;
            });
        });

        // Clearing lastZone makes the first subnautica-mode tick after joining repeat the region
        // notice and the add_scan packet.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            lastZone = null;
            // The waypoints of the last world's beacons are dropped; colours and visibility stay.
            BeaconWaypointManager.INSTANCE.clear();
            // A new connection starts on the player's own camera, not on the last world's submarine.
            SubmarineEntity.setClientPiloting(null);
        });

        // Draws the subnautica-mode hotbar. It returns early unless the mode is on, a player
        // exists and client.field_1690.field_1842 is false.
        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            if (!TerminalMod.subnauticaMode) return;
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null || client.field_1690.field_1842) return;

            // Every position below is computed from sw and sh, so the layout follows the scaled
            // screen size.
            int sw = client.method_22683().method_4486();
            int sh = client.method_22683().method_4502();
            // The width is 9 slots of 18 plus 2 at each end. For example, sw 427 gives hotbarX
            // (427 - 166) / 2 = 130, since integer division drops the half.
            int hotbarWidth = 166;
            int hotbarX = (sw - hotbarWidth) / 2;
            int hotbarY = sh - 24;

            // The box extends 3 beyond the hotbar on every side: 172 wide and 26 tall starting at
            // hotbarX - 3, hotbarY - 3. The outline call passes width and height for the same box.
            drawContext.method_25294(hotbarX - 3, hotbarY - 3, hotbarX + hotbarWidth + 3, hotbarY + 23, 0x88001122);
            drawContext.method_49601(hotbarX - 3, hotbarY - 3, hotbarWidth + 6, 26, 0x4400D2FF);

            // Slot i starts at hotbarX + 2 + 18i, so slot 0 is at +2 and slot 8 ends at +164,
            // leaving the 2-pixel margin at the right.
            for (int i = 0; i < 9; ++i) {
                int slotX = hotbarX + i * 18 + 2;

                // The highlighted slot is the one matching field_7545, the same value whose number
                // plus one is drawn after the loop.
                boolean selected = i == client.field_1724.method_31548().field_7545;
                drawContext.method_25294(slotX, hotbarY, slotX + 18, hotbarY + 18, selected ? 0x4400FFFF : 0x1100FFFF);
                drawContext.method_49601(slotX, hotbarY, 18, 18, selected ? 0x8800FFFF : 0x3300FFFF);

                // Items sit 1 pixel inside their 18-pixel cell. The count overlay is drawn only
                // for counts above one, so single items show no number.
                class_1799 stack = client.field_1724.method_31548().method_5438(i);
                if (!stack.method_7960()) {
                    drawContext.method_51427(stack, slotX + 1, hotbarY + 1);
                    if (stack.method_7947() > 1) {
                        drawContext.method_51431(client.field_1772, stack, slotX + 1, hotbarY + 1);
                    }
                }
            }

            // Selected slot number, drawn at half scale left of the hotbar
            String slotText = String.valueOf(client.field_1724.method_31548().field_7545 + 1);
            // Coordinates are doubled because this draw uses the 0.5 factor, and the push and pop
            // keep that factor from reaching later draws. With hotbarX 130 the text x is 230,
            // which lands 15 pixels left of the hotbar.
            drawContext.method_51448().method_22903();
            drawContext.method_51448().method_22905(0.5f, 0.5f, 1f);
            drawContext.method_51433(client.field_1772, slotText, (hotbarX - 15) * 2, (hotbarY + 6) * 2, 0x00D2FF, true);
            drawContext.method_51448().method_22909();
        });

        // Draws the mode's status HUD in a fixed order: depth box, bunker energy, health, food,
        // oxygen, and finally the notification stack, whose start depends on whether the energy
        // box was shown.
        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            if (!TerminalMod.subnauticaMode) return;
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null || client.field_1690.field_1842) return;

            int sw = client.method_22683().method_4486();
            int sh = client.method_22683().method_4502();
            class_1657 player = client.field_1724;

            int barWidth = 80, barHeight = 4;
            int seaLevel = SubnauticaChunkGenerator.SEA_LEVEL;
            // Depth counts blocks below sea level from the rounded height and is clamped at 0
            // above the surface. A height of SEA_LEVEL - 30.4 rounds to SEA_LEVEL - 30, giving 30.
            int depth = Math.max(0, seaLevel - (int) Math.round(player.method_23318()));
            String depthText = class_2561.method_43469("hud.fnaf_terminal.meters", depth).getString();
            int depthBoxWidth = 50, depthBoxHeight = 14;
            // The 50x14 box is centred horizontally, 5 pixels from the top.
            int depthX = (sw - depthBoxWidth) / 2;
            int depthY = 5;
            drawContext.method_25294(depthX, depthY, depthX + depthBoxWidth, depthY + depthBoxHeight, 0x88001122);
            drawContext.method_49601(depthX, depthY, depthBoxWidth, depthBoxHeight, 0x4400D2FF);
            drawContext.method_51448().method_22903();
            // Text drawn under the 0.75 factor has its coordinates divided by 0.75. With sw 427,
            // sw / 2 is 213 by integer division, which becomes 284 and maps back to 213 on screen.
            // The y becomes (5 + 3) / 0.75, truncated to 10.
            drawContext.method_51448().method_22905(0.75f, 0.75f, 1.0f);
            drawContext.method_25300(client.field_1772, depthText, (int)(sw / 2 / 0.75f), (int)((depthY + 3) / 0.75f), 0x00FFFF);
            drawContext.method_51448().method_22909();

            // Bunker area: a small box around the origin just above the floor
            int pX = (int) Math.round(player.method_23317());
            int pY = (int) Math.round(player.method_23318());
            int pZ = (int) Math.round(player.method_23321());
            // The zone is a 7x7 column around x 0, z 0, covering four heights from one below sea
            // level up to two above it, using the same rounded position as above.
            int floorY = seaLevel - 1;
            boolean inBunkerZone = pX >= -3 && pX <= 3 && pZ >= -3 && pZ <= 3 && pY >= floorY && pY <= floorY + 3;

            // The energy line starts 5 pixels under the depth box: 5 + 14 + 5 = 24.
            int eY = depthY + depthBoxHeight + 5;
            if (inBunkerZone) {
                // The text is centred by its measured width, with a 5-pixel pad on each side and a
                // 14-pixel-tall box starting 2 above the text.
                String energyText = class_2561.method_43471("hud.fnaf_terminal.energy").getString() + bunkerEnergy + "/" + bunkerMaxEnergy;
                int eWidth = client.field_1772.method_1727(energyText);
                int eX = (sw - eWidth) / 2;
                drawContext.method_25294(eX - 5, eY - 2, eX + eWidth + 5, eY + 12, 0x88001122);
                drawContext.method_49601(eX - 5, eY - 2, eWidth + 10, 14, 0x4400D2FF);
                drawContext.method_25303(client.field_1772, energyText, eX, eY, 0x00FFAA);
            }

            // Health and maximum are rounded up, so 7.5 shows as 8. At 8 of 20 the ratio 0.4 fills
            // 32 of 80 pixels in orange, since it is not above 0.5 but is above 0.25.
            int hp = (int) Math.ceil(player.method_6032());
            int maxHp = (int) Math.ceil(player.method_6063());
            float hpPercent = (float) hp / maxHp;
            // The bar sits 10 from the left and 12 from the bottom, and its half-scale label is 8
            // pixels above, so the label coordinates are doubled.
            int hpX = 10;
            int hpY = sh - 12;
            drawContext.method_51448().method_22903();
            drawContext.method_51448().method_22905(0.5f, 0.5f, 1.0f);
            drawContext.method_25303(client.field_1772, class_2561.method_43471("hud.fnaf_terminal.hp").getString() + " " + hp + "/" + maxHp, hpX * 2, (hpY - 8) * 2, 0xFFFFFF);
            drawContext.method_51448().method_22909();
            drawContext.method_25294(hpX, hpY, hpX + barWidth, hpY + barHeight, 0x44000000);
            drawContext.method_25294(hpX, hpY, hpX + (int)(barWidth * hpPercent), hpY + barHeight, hpPercent > 0.5f ? 0xFFFF2222 : hpPercent > 0.25f ? 0xFFFF8800 : 0xFFFF0000);
            drawContext.method_49601(hpX, hpY, barWidth, barHeight, 0x4400D2FF);

            // Food is measured against a fixed 20. A value of 6 fills 24 pixels in orange, and 5
            // gives exactly 0.25, which fails the > 0.25 test and turns red.
            int food = player.method_7344().method_7586();
            float foodPercent = food / 20.0f;
            int foodX = sw - barWidth - 10;
            int foodY = sh - 12;
            String foodText = class_2561.method_43471("hud.fnaf_terminal.food").getString() + " " + food + "/20";
            drawContext.method_51448().method_22903();
            drawContext.method_51448().method_22905(0.5f, 0.5f, 1.0f);
            // In the doubled coordinates, the bar's right edge minus the text width right-aligns
            // the label to the bar's end.
            drawContext.method_25303(client.field_1772, foodText, (foodX + barWidth) * 2 - client.field_1772.method_1727(foodText), (foodY - 8) * 2, 0xFFFFFF);
            drawContext.method_51448().method_22909();
            drawContext.method_25294(foodX, foodY, foodX + barWidth, foodY + barHeight, 0x44000000);
            drawContext.method_25294(foodX, foodY, foodX + (int)(barWidth * foodPercent), foodY + barHeight, foodPercent > 0.5f ? 0xFFAA8800 : foodPercent > 0.25f ? 0xFFFF8800 : 0xFFFF0000);
            drawContext.method_49601(foodX, foodY, barWidth, barHeight, 0x4400D2FF);

            // Oxygen shown is the worn tank's oxygen plus the player's own air
            class_1799 legs = player.method_6118(class_1304.field_6172);
            int playerAir = player.method_5669();
            int maxPlayerAir = player.method_5748();
            int tankOxygen = 0;
            int maxTankOxygen = 0;
            // Only these two tank classes count. Any other legs item leaves the tank values at 0,
            // so the bar shows the player's own air alone.
            boolean hasTank = legs.method_7909() instanceof SmallOxygenTankItem || legs.method_7909() instanceof RegularOxygenTankItem;
            if (hasTank) {
                if (legs.method_7909() instanceof SmallOxygenTankItem) {
                    tankOxygen = SmallOxygenTankItem.getOxygen(legs);
                    maxTankOxygen = SmallOxygenTankItem.MAX_OXYGEN;
                } else if (legs.method_7909() instanceof RegularOxygenTankItem) {
                    tankOxygen = RegularOxygenTankItem.getOxygen(legs);
                    maxTankOxygen = RegularOxygenTankItem.MAX_OXYGEN;
                }
            }
            // Both sums are in ticks. For example, a tank holding 1200 of 2400 plus 300 of 300 own
            // air gives 1500 of 2700, a ratio of about 0.56 that fills 92 of 166 pixels.
            int totalAir = tankOxygen + playerAir;
            int maxTotalAir = maxTankOxygen + maxPlayerAir;

            // The bar is shown whenever a tank is worn, whenever combined air is below its
            // maximum, or while method_5869() holds. Otherwise it is hidden.
            if (player.method_5869() || totalAir < maxTotalAir || hasTank) {
                // Negative air is treated as zero, and the ratio is capped at 1.
                float airPercent = Math.min(1.0f, (float) Math.max(0, totalAir) / maxTotalAir);
                int hotbarWidth = 166;
                int hotbarX = (sw - hotbarWidth) / 2;
                // Uses the same x and width as the hotbar drawn by the earlier callback, so the
                // bar lines up with it 12 pixels above.
                int oxygenY = sh - 24 - 12;

                drawContext.method_51448().method_22903();
                drawContext.method_51448().method_22905(0.5f, 0.5f, 1.0f);
                // Ticks are shown as whole seconds by truncation, so 39 ticks show 1.
                int totalSeconds = totalAir / 20;
                String o2Text = class_2561.method_43469("hud.fnaf_terminal.o2", totalSeconds).getString();
                // The label is centred over the bar: the centre is doubled for the half scale and
                // half the text width is subtracted.
                drawContext.method_25303(client.field_1772, o2Text, (hotbarX + hotbarWidth/2) * 2 - client.field_1772.method_1727(o2Text) / 2, (oxygenY - 8) * 2, 0xFFFFFF);
                drawContext.method_51448().method_22909();

                drawContext.method_25294(hotbarX, oxygenY, hotbarX + hotbarWidth, oxygenY + barHeight, 0x44000000);
                // Blue above 30 percent; at or below 0.3 the fill turns orange-red.
                drawContext.method_25294(hotbarX, oxygenY, hotbarX + (int)(hotbarWidth * airPercent), oxygenY + barHeight, airPercent > 0.3f ? 0xFF0088FF : 0xFFFF4400);
                drawContext.method_49601(hotbarX, oxygenY, hotbarWidth, barHeight, 0x4400D2FF);
            }

            // With the energy box, notifications start 5 below it (24 + 14 + 5 = 43); otherwise
            // they start at 24, just under the depth box.
            int notificationStartY = inBunkerZone ? (eY + 14 + 5) : (depthY + depthBoxHeight + 5);
            NotificationManager.render(drawContext, sw, notificationStartY);
        });

        // Registered after the status HUD, so the darkening and the death message are drawn over
        // it. Unlike the hotbar and status callbacks, it does not check field_1842.
        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            class_310 client = class_310.method_1551();
            if (!TerminalMod.subnauticaMode || client.field_1724 == null) return;

            int sw = client.method_22683().method_4486();
            int sh = client.method_22683().method_4502();

            if (clientAsphyxiationTimer > 0) {
                // The darkening grows with the timer: 80 gives ratio 0.5 and alpha 127, and from
                // 160 on it stays fully black. The alpha goes into the top byte of an otherwise
                // black colour.
                float ratio = Math.min(1.0f, clientAsphyxiationTimer / 160.0f);
                int alpha = (int) (ratio * 255);
                drawContext.method_25294(0, 0, sw, sh, (alpha << 24) | 0x000000);
            }

            if (clientFadeInTimer > 0) {
                // The fade starts fully black at 80 and clears over 80 ticks as the end-of-tick
                // handler counts down. It can stack with the asphyxiation layer.
                float ratio = Math.min(1.0f, clientFadeInTimer / 80.0f);
                int alpha = (int) (ratio * 255);
                drawContext.method_25294(0, 0, sw, sh, (alpha << 24) | 0x000000);
            }

            if (deathNotificationTimer > 0) {
                String text = deathLostItems ? class_2561.method_43471("message.fnaf_terminal.death_lost_items").getString() : class_2561.method_43471("message.fnaf_terminal.death").getString();
                int textWidth = client.field_1772.method_1727(text);
                int alpha = 255;
                // Message holds at screen centre, slides to the top-left corner, then fades out
                int startX = (sw - textWidth) / 2;
                int startY = sh / 2 - 20;
                int endX = 10;
                int endY = 10;
                float x, y;
                // From 200 to 161 the message holds at the centre. From 160 to 121, t = 1 - (timer
                // - 120) / 40 moves it: 160 gives 0, 140 gives 0.5. From 120 down it stays in the
                // corner, and below 40 the alpha falls, so 20 gives 127.
                if (deathNotificationTimer > 160) {
                    x = startX;
                    y = startY;
                } else if (deathNotificationTimer > 120) {
                    float t = 1.0f - (deathNotificationTimer - 120) / 40.0f;
                    x = startX + (endX - startX) * t;
                    y = startY + (endY - startY) * t;
                } else {
                    x = endX;
                    y = endY;
                    if (deathNotificationTimer < 40) alpha = (int) ((deathNotificationTimer / 40.0f) * 255);
                }
                int color = deathLostItems ? 0xFF5555 : 0xFFFFFF;
                // Alpha is placed in the top byte over the chosen RGB, so the colour stays fully
                // opaque until the last 40 ticks.
                drawContext.method_51433(client.field_1772, text, (int) x, (int) y, (alpha << 24) | color, true);
            }
        });

        // Draws the piloting HUD whenever a submarine is piloted, independent of subnautica mode.
        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            class_310 client = class_310.method_1551();
            SubmarineEntity sub = SubmarineEntity.getClientPiloting();

            if (client.field_1724 != null && sub != null) {
                int sw = client.method_22683().method_4486();

                String camText = class_2561.method_43471("hud.fnaf_terminal.camera").getString();
                // Indexes -1 to 2 append a camera name; any other index leaves only the prefix.
                switch (sub.getCameraIndex()) {
                    case -1 -> camText += class_2561.method_43471("hud.fnaf_terminal.cam_bunker").getString();
                    case 0 -> camText += class_2561.method_43471("hud.fnaf_terminal.cam_top").getString();
                    case 1 -> camText += class_2561.method_43471("hud.fnaf_terminal.cam_bottom").getString();
                    case 2 -> camText += class_2561.method_43471("hud.fnaf_terminal.cam_dome").getString();
                }
                drawContext.method_51433(client.field_1772, camText, 10, 10, 0x55FFFF, true);

                // The bunker view (-1) shows only the camera name; the depth and status lines need
                // an onboard camera.
                if (sub.getCameraIndex() >= 0) {
                    int depth = sub.getClientDepth();
                    int energy = sub.getEnergy();
                    int lightMode = sub.getLightMode();

                    String depthStr = class_2561.method_43469("hud.fnaf_terminal.depth_status", depth).getString();
                    drawContext.method_51433(client.field_1772, depthStr, (sw - client.field_1772.method_1727(depthStr)) / 2, 10, 0x00FFFF, true);

                    // Durability is truncated and shown against a fixed 100. Energy is divided by
                    // 100 for the percent, so 7550 shows 75%. Light mode 0 is off, 1 is
                    // directional, and any other value uses the third label.
                    String hp = class_2561.method_43471("hud.fnaf_terminal.durability").getString() + (int) sub.method_6032() + " / 100";
                    String en = class_2561.method_43471("hud.fnaf_terminal.energy").getString() + (energy / 100) + "%";
                    String lt = class_2561.method_43471("hud.fnaf_terminal.light").getString() + (lightMode == 0 ? class_2561.method_43471("hud.fnaf_terminal.light_off").getString() : (lightMode == 1 ? class_2561.method_43471("hud.fnaf_terminal.light_dir").getString() : class_2561.method_43471("hud.fnaf_terminal.light_gen").getString()));

                    // Lines are right-aligned to the wider of the durability and energy lines, 10
                    // from the edge. The light line shares that x, so a wider light text runs past
                    // the margin.
                    int rx = sw - 10 - Math.max(client.field_1772.method_1727(hp), client.field_1772.method_1727(en));
                    drawContext.method_51433(client.field_1772, hp, rx, 10, 0xFF5555, true);
                    drawContext.method_51433(client.field_1772, en, rx, 20, 0xFFFF00, true);
                    drawContext.method_51433(client.field_1772, lt, rx, 30, 0xFFFFFF, true);

                    // Uses the same 200-block threshold as the critical oxygen notice in the tick
                    // handler.
                    if (depth > 200) {
                        String warnStr = class_2561.method_43471("hud.fnaf_terminal.warning_pressure").getString();
                        drawContext.method_51433(client.field_1772, warnStr, (sw - client.field_1772.method_1727(warnStr)) / 2, 30, 0xFF0000, true);
                    }
                }
            }
        });

        // Runs before each tick, so a perspective change made by the player is undone at the next
        // tick start while a submarine camera is active.
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null) return;
            SubmarineEntity sub = SubmarineEntity.getClientPiloting();
            // Submarine cameras require first-person perspective
            if (sub != null && sub.getCameraIndex() >= 0) {
                // Forces class_5498.field_26664 only when method_31034() is false, so a
                // perspective that already passes is left alone.
                if (!client.field_1690.method_31044().method_31034()) {
                    client.field_1690.method_31043(class_5498.field_26664);
                }
            }
        });

        // Runs after each tick and does nothing without both a player and a world.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null || client.field_1687 == null) return;
            // These two timers count down regardless of mode; the asphyxiation timer is updated
            // only inside the mode block below.
            if (clientFadeInTimer > 0) clientFadeInTimer--;
            if (deathNotificationTimer > 0) deathNotificationTimer--;

            // Music and waypoints are ticked every tick, even outside subnautica mode.
            SubnauticaMusicManager.tick(client);
            BeaconWaypointManager.INSTANCE.tick();

            // A positive timer means a beacon activation has started, and it rises by one each
            // tick. The == checks make the place packet fire on one tick only, guarded again by
            // activateFired, and the consume packet fire at ACTIVATE_TOTAL. After that the timer
            // keeps rising until neither hand holds a beacon, and only then is it reset.
            if (BeaconFirstPersonRenderer.activateTimer > 0) {
                BeaconFirstPersonRenderer.activateTimer++;
                if (BeaconFirstPersonRenderer.activateTimer == BeaconFirstPersonRenderer.RELEASE_AT && !BeaconFirstPersonRenderer.activateFired) {
                    BeaconFirstPersonRenderer.activateFired = true;
                    ClientPlayNetworking.send(TerminalMod.BEACON_PLACE_PACKET, PacketByteBufs.empty());
                }
                if (BeaconFirstPersonRenderer.activateTimer == BeaconFirstPersonRenderer.ACTIVATE_TOTAL) {
                    ClientPlayNetworking.send(TerminalMod.BEACON_CONSUME_PACKET, PacketByteBufs.empty());
                }
                if (BeaconFirstPersonRenderer.activateTimer > BeaconFirstPersonRenderer.ACTIVATE_TOTAL) {
                    boolean hasBeacon = client.field_1724.method_6047().method_31574(TerminalMod.BEACON_ITEM) || client.field_1724.method_6079().method_31574(TerminalMod.BEACON_ITEM);
                    if (!hasBeacon) {
                        BeaconFirstPersonRenderer.activateTimer = 0;
                        BeaconFirstPersonRenderer.activateFired = false;
                    }
                }
            }

            if (TerminalMod.subnauticaMode) {
                // Swallow these key presses while the mode is active
                while (client.field_1690.field_1822.method_1436()) {}
                while (client.field_1690.field_1907.method_1436()) {}

                NotificationManager.tick();

                // r is the horizontal distance from x 0, z 0. Exactly DEAD_ZONE_RADIUS still
                // counts as the safe shallows. The id with the zone: prefix is what add_scan
                // reports to the server.
                double r = Math.sqrt(client.field_1724.method_23317() * client.field_1724.method_23317() + client.field_1724.method_23321() * client.field_1724.method_23321());
                String currentZoneId = r > AbyssWormEntity.DEAD_ZONE_RADIUS ? "zone:dead_zone" : "zone:safe_shallows";
                String currentZoneName = r > AbyssWormEntity.DEAD_ZONE_RADIUS ? "dead_zone" : "safe_shallows";

                // The first check after joining always announces the current region and reports
                // it, even when the player never moved.
                if (lastZone == null) {
                    lastZone = currentZoneId;
                    if (currentZoneName.equals("safe_shallows")) {
                        // Notifications are keyed by id. Calling this every tick while the
                        // condition holds relies on the manager handling repeated ids. The last
                        // argument is the id's cooldown: it shows at most once in 15 seconds.
                        NotificationManager.addNotification("zone_safe", class_2561.method_43471("message.fnaf_terminal.region_safe"), 15000);
                    } else {
                        NotificationManager.addNotification("zone_dead", class_2561.method_43471("message.fnaf_terminal.region_dead"), 15000);
                    }
                    class_2540 buf = PacketByteBufs.create();
                    buf.method_10814(currentZoneId);
                    ClientPlayNetworking.send(new class_2960("fnaf_terminal", "add_scan"), buf);
                } else if (!currentZoneId.equals(lastZone)) {
                    lastZone = currentZoneId;
                    if (currentZoneName.equals("dead_zone")) {
                        NotificationManager.addNotification("zone_dead", class_2561.method_43471("message.fnaf_terminal.left_safe"), 15000);
                    } else {
                        NotificationManager.addNotification("zone_safe", class_2561.method_43471("message.fnaf_terminal.entered_safe"), 15000);
                    }
                    // Every crossing sends add_scan again, so moving back and forth over the
                    // boundary repeats the packet.
                    class_2540 buf = PacketByteBufs.create();
                    buf.method_10814(currentZoneId);
                    ClientPlayNetworking.send(new class_2960("fnaf_terminal", "add_scan"), buf);
                }

                // Same depth formula as the status HUD; the oxygen and pressure notices below
                // depend on the two staying in step.
                int depth = Math.max(0, SubnauticaChunkGenerator.SEA_LEVEL - (int) Math.round(client.field_1724.method_23318()));
                class_1799 legs = client.field_1724.method_6118(class_1304.field_6172);
                class_1799 head = client.field_1724.method_6118(class_1304.field_6169);
                boolean hasRebreather = head.method_7909() instanceof RebreatherItem;
                boolean hasTank = legs.method_7909() instanceof SmallOxygenTankItem || legs.method_7909() instanceof RegularOxygenTankItem;
                int tankOxygen = 0;
                if (legs.method_7909() instanceof SmallOxygenTankItem) tankOxygen = SmallOxygenTankItem.getOxygen(legs);
                else if (legs.method_7909() instanceof RegularOxygenTankItem) tankOxygen = RegularOxygenTankItem.getOxygen(legs);
                int totalAir = tankOxygen + client.field_1724.method_5669();
                int totalSeconds = totalAir / 20;

                // At minus five per tick, a fully black 160 clears in 32 ticks once air returns or
                // the condition ends.
                if (client.field_1724.method_5869() && totalAir <= 0) {
                    clientAsphyxiationTimer++;
                } else {
                    clientAsphyxiationTimer = Math.max(0, clientAsphyxiationTimer - 5);
                }

                // Warns only with a tank worn and between 1 and 5 whole seconds left, meaning 20
                // to 119 ticks. At zero the darkening takes over instead.
                if (hasTank && client.field_1724.method_5869() && totalSeconds <= 5 && totalSeconds > 0) {
                    NotificationManager.addNotification("o2_low", class_2561.method_43471("message.fnaf_terminal.o2_low"), 5000);
                }

                // The two depth notices exclude each other: above 200 gives only the critical one,
                // and 101 to 200 gives the other. A rebreather in the head slot silences both.
                if (client.field_1724.method_5869() && !hasRebreather) {
                    if (depth > 200) {
                        NotificationManager.addNotification("o2_ineff_200", class_2561.method_43471("message.fnaf_terminal.o2_critical"), 30000);
                    } else if (depth > 100) {
                        NotificationManager.addNotification("o2_ineff_100", class_2561.method_43471("message.fnaf_terminal.o2_ineff"), 30000);
                    }
                }

                // Fires at 6 or less out of 20, repeating under the id's cooldown.
                if (client.field_1724.method_7344().method_7586() <= 6) {
                    NotificationManager.addNotification("hunger_low", class_2561.method_43471("message.fnaf_terminal.hunger_low"), 15000);
                }
            }

            SubmarineEntity sub = SubmarineEntity.getClientPiloting();
            if (sub != null && sub.getCameraIndex() >= 0) {
                boolean fwd = client.field_1690.field_1894.method_1434();
                boolean back = client.field_1690.field_1881.method_1434();
                boolean left = client.field_1690.field_1913.method_1434();
                boolean right = client.field_1690.field_1849.method_1434();
                boolean jump = client.field_1690.field_1903.method_1434();
                boolean sneak = client.field_1690.field_1832.method_1434();

                // Send input on change, and once a second as a keep-alive
                if (fwd != lastFwd || back != lastBack || left != lastLeft || right != lastRight || jump != lastJump || sneak != lastSneak || client.field_1724.field_6012 % 20 == 0) {
                    class_2540 buf = PacketByteBufs.create();
                    buf.writeBoolean(fwd); buf.writeBoolean(back); buf.writeBoolean(left); buf.writeBoolean(right); buf.writeBoolean(jump); buf.writeBoolean(sneak);
                    ClientPlayNetworking.send(new class_2960("fnaf_terminal", "sub_control"), buf);
                    lastFwd = fwd; lastBack = back; lastLeft = left; lastRight = right; lastJump = jump; lastSneak = sneak;
                }

                // Zeroed on every piloting tick after input is sent, so the movement keys reach
                // the submarine only through sub_control.
                client.field_1724.method_18800(0.0, 0.0, 0.0);
                client.field_1724.field_6212 = 0.0F;
                client.field_1724.field_6250 = 0.0F;
                client.field_1724.field_6227 = 0.0F;
            } else {
                // Also runs while on the bunker camera, so switching to an onboard camera sends at
                // once if any key differs from released.
                lastFwd = lastBack = lastLeft = lastRight = lastJump = lastSneak = false;
            }

            if (client.field_1755 == null) {
                // Pressing the PDA key here opens the scanner database screen; when a screen is
                // already open the key is not polled at all.
                if (pdaKeyBinding.method_1436()) {
                    client.method_1507(new ScannerDatabaseScreen());
                }
                // The submarine keys are read every tick, so presses made on foot are consumed and ignored.
                boolean light = lightKeyBinding.method_1436(), camera = cameraKeyBinding.method_1436();
                boolean prevCamera = prevCameraKeyBinding.method_1436(), exit = exitKeyBinding.method_1436();
                // The keys act even on the bunker camera, as long as a submarine is piloted.
                if (sub != null) {
                    if (light) SubmarineLightC2S.send();
                    // The camera changes locally first, then the resulting index is sent so the
                    // server follows the client's choice.
                    if (camera) {
                        sub.switchCamera();
                        sendCam(sub);
                    }
                    if (prevCamera) {
                        sub.switchCameraBack();
                        sendCam(sub);
                    }
                    // Only a request; piloting ends when the server answers with EXIT_SUB_PACKET.
                    if (exit) {
                        ClientPlayNetworking.send(TerminalMod.EXIT_SUB_PACKET, PacketByteBufs.empty());
                    }
                }
            }
        });

        // Reads a count and then that many strings; a zero or negative count yields an empty list.
        // The whole list replaces the client's scans on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(ScannerData.SYNC_ID, (client, handler, buf, responseSender) -> {
            int n = buf.readInt();
            List<String> scans = new ArrayList<>();
            for (int i = 0; i < n; i++) scans.add(buf.method_19772());
            client.execute(() -> ScannerData.setClientScans(scans));
        });

        // The ids are handed only to an open fabricator or scanner database screen; with neither
        // open, this update is dropped.
        ClientPlayNetworking.registerGlobalReceiver(TerminalMod.SYNC_UNLOCKED_PACKET, (client, handler, buf, responseSender) -> {
            int n = buf.readInt();
            Set<String> ids = new HashSet<>();
            for (int i = 0; i < n; i++) ids.add(buf.method_19772());
            client.execute(() -> {
                if (client.field_1755 instanceof FabricatorScreen fabricatorScreen) {
                    fabricatorScreen.setUnlockedRecipes(ids);
                }
                if (client.field_1755 instanceof ScannerDatabaseScreen scannerScreen) {
                    scannerScreen.setUnlockedRecipes(ids);
                }
            });
        });

        // Reads the same field order as SYNC_SUB_PACKET. Reading happens before execute, while the
        // buffer is still valid here.
        ClientPlayNetworking.registerGlobalReceiver(TerminalMod.ENTER_SUB_PACKET, (client, handler, buf, responseSender) -> {
            int entityId = buf.readInt();
            double subX = buf.readDouble(); double subY = buf.readDouble(); double subZ = buf.readDouble(); float subYaw = buf.readFloat();
            int energy = buf.readInt(); int lightMode = buf.readInt(); boolean inWater = buf.readBoolean(); int depth = buf.readInt();
            client.execute(() -> {
                // The world is checked on the client thread because it may be gone by the time the
                // task runs.
                if (client.field_1687 == null) return;
                // Reuses the world's entity with that id if it is a submarine; otherwise builds
                // one from SUBMARINE_ENTITY and gives it the server's id, so later sync packets
                // match it.
                SubmarineEntity sub = (client.field_1687.method_8469(entityId) instanceof SubmarineEntity existing) ? existing : TerminalMod.SUBMARINE_ENTITY.method_5883(client.field_1687);
                if (sub != null) {
                    sub.method_5838(entityId);
                    sub.updateClientPosition(subX, subY, subZ, subYaw);
                    sub.setEnergyClient(energy); sub.setLightModeClient(lightMode); sub.setClientInWater(inWater); sub.setClientDepth(depth);
                    // Piloting always starts on the bunker camera, so the onboard-only HUD and
                    // input wait for the first camera switch.
                    sub.setInSubmarine(true); sub.resetToBunkerCamera();
                    SubmarineEntity.setClientPiloting(sub);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(SubmarineEntity.SYNC_SUB_PACKET, (client, handler, buf, responseSender) -> {
            int entityId = buf.readInt();
            double subX = buf.readDouble(); double subY = buf.readDouble(); double subZ = buf.readDouble(); float subYaw = buf.readFloat();
            int energy = buf.readInt(); int lightMode = buf.readInt(); boolean inWater = buf.readBoolean(); int depth = buf.readInt();
            client.execute(() -> {
                SubmarineEntity sub = SubmarineEntity.getClientPiloting();
                // Updates apply only to the piloted submarine with the matching id; anything else
                // is dropped.
                if (sub != null && sub.method_5628() == entityId) {
                    sub.updateClientPosition(subX, subY, subZ, subYaw);
                    sub.setEnergyClient(energy); sub.setLightModeClient(lightMode); sub.setClientInWater(inWater); sub.setClientDepth(depth);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(TerminalMod.EXIT_SUB_PACKET, (client, handler, buf, responseSender) -> {
            // Clearing the piloted submarine stops the piloting HUD, the forced perspective and
            // the input packets from the next frame and tick.
            client.execute(() -> SubmarineEntity.setClientPiloting(null));
        });
    }

    /**
     * Sends the camera index as it stands after switchCamera or switchCameraBack, as a single int
     * on switch_camera.
     */
    private void sendCam(SubmarineEntity sub) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(sub.getCameraIndex());
        ClientPlayNetworking.send(new class_2960("fnaf_terminal", "switch_camera"), buf);
    }
}
