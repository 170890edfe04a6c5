/*
 * Draws and drives a four-tab terminal screen: an inventory view with a rotatable player model, a
 * database of scanned zones, blocks and entities, a list of unlocked fabricator blueprints that
 * can be pinned, and a list of waypoints with visibility toggles and an RGB colour editor. One
 * render method draws the shared panel and tab bar and then hands off to a routine for the current
 * tab. The click, scroll and key handlers rebuild the same pixel rectangles to work out what was
 * hit, so any layout number in a render routine must change together with its handler. The current
 * tab, scroll positions and selections live in instance fields, while pinned recipes live in a
 * static list shared by every instance. method_25426 must run before the first frame, because it
 * loads the scanned list and creates the colour fields that updateFieldVisibility touches on every
 * frame.
 */
package net.ixvevan.terminal.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.ixvevan.terminal.ScannerData;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3532;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

import org.joml.Quaternionf;

/**
 * The handler type is PdaScreenHandler. Every coordinate below is an offset from field_2776 and
 * field_2800, which the code uses as the panel's left and top edges.
 */
public class ScannerDatabaseScreen extends class_465<PdaScreenHandler>{

    // Табы наверху экрана
    private enum Tab { INVENTORY, DATABASE, BLUEPRINTS, MARKERS }
    /**
     * Each new screen starts on the inventory tab. Only clicks on the tab bar in method_25402
     * change it.
     */
    private Tab currentTab = Tab.INVENTORY;

    // Категории базы данных
    private enum Category { ZONES, BLOCKS, ENTITIES }
    /**
     * Changing the category clears selectedDatabaseEntry and resets scrollIndex to 0.
     */
    private Category currentCategory = Category.ZONES;

    // Категории чертежей
    private enum BlueprintCategory { BASIC_MATERIALS, EQUIPMENT, CHEMICALS, ELECTRONICS, FOOD }
    /**
     * getRecipesForCategory filters by this value on every frame and on every blueprint click.
     */
    private BlueprintCategory currentBlueprintCategory = BlueprintCategory.BASIC_MATERIALS;

    /**
     * method_25426 fills this from ScannerData and replaces a null result with an empty list, so
     * after setup it is never null.
     */
    private List<String> scannedObjects;
    /**
     * First visible row index, shared by the database list and the blueprint list. Clicking the
     * Database or Blueprints tab, or any category button, resets it to 0 so an offset left over
     * from the other list is not reused.
     */
    private int scrollIndex = 0;
    /**
     * Held in degrees and changed in steps of 45 by the arrow buttons. The modulo keeps it in the
     * range 0..315, and rendering adds a fixed 25 degrees on top.
     */
    private float playerModelRotation = 0;

    /**
     * Full id of the entry shown in the right-hand panel. When null, the panel shows the
     * select-entry prompt instead.
     */
    private String selectedDatabaseEntry = null;
    /**
     * Index of the first description line drawn. It is reset to 0 whenever a new entry is chosen,
     * and method_25401 clamps it to at most the line count minus 6.
     */
    private int databaseTextScrollOffset = 0;

    /**
     * Because this list is static, pins survive closing and reopening the screen and are shared by
     * every instance. It holds recipe ids, and togglePinRecipe keeps it to at most MAX_PINNED.
     */
    public static final List<String> pinnedRecipes = new ArrayList<>();
    public static final int MAX_PINNED = 6;

    /**
     * Starts empty, so the blueprint tab lists nothing until setUnlockedRecipes supplies ids.
     */
    private Set<String> unlockedRecipeIds = new HashSet<>();

    /**
     * Stores the given set itself rather than a copy, so later changes to that set show up on the
     * next frame.
     */
    public void setUnlockedRecipes(Set<String> ids) {
        this.unlockedRecipeIds = ids;
    }

    // ───────── Waypoint marker state ─────────────────────────────────────────
    private UUID selectedWaypointId = null;
    /**
     * First visible waypoint row. It is bounded below by 0 and above by the waypoint count minus
     * the four visible rows.
     */
    private int markerScrollOffset = 0;
    /**
     * The three colour fields are built in method_25426. updateFieldVisibility shows them only on
     * the markers tab while a waypoint is selected.
     */
    private net.minecraft.class_342 markerRField;
    private net.minecraft.class_342 markerGField;
    private net.minecraft.class_342 markerBField;

    /**
     * These icons are tinted with each waypoint's colour in the list. Waypoints of type BUNKER use
     * the first icon and all other types use the second.
     */
    private static final net.minecraft.class_2960 BUNKER_ICON  =
            new net.minecraft.class_2960("fnaf_terminal", "textures/gui/waypoints/beacon_icon_bunker.png");
    private static final net.minecraft.class_2960 BEACON_ICON  =
            new net.minecraft.class_2960("fnaf_terminal", "textures/gui/waypoints/beacon_icon_marker.png");
    /**
     * The open or closed eye shows a waypoint's visible flag. Clicking the eye toggles that flag.
     */
    private static final net.minecraft.class_2960 EYE_OPEN     =
            new net.minecraft.class_2960("fnaf_terminal", "textures/gui/waypoints/eye_open.png");
    private static final net.minecraft.class_2960 EYE_CLOSED   =
            new net.minecraft.class_2960("fnaf_terminal", "textures/gui/waypoints/eye_closed.png");

    /**
     * Maps each scan id to a category string. getFilteredObjects matches that string exactly
     * against "zone", "block" or "entity", and a scanned id missing from this map never appears in
     * the database.
     */
    private static final Map<String, String> SCAN_ENTRIES = new HashMap<>();
    static {
        SCAN_ENTRIES.put("zone:dead_zone", "zone");
        SCAN_ENTRIES.put("zone:safe_shallows", "zone");
        
        SCAN_ENTRIES.put("fnaf_terminal:limestone_outcrop", "block");
        SCAN_ENTRIES.put("fnaf_terminal:creepvine_seed", "block");
        SCAN_ENTRIES.put("fnaf_terminal:sour_mushroom", "block");
        SCAN_ENTRIES.put("fnaf_terminal:quartz", "block");
        SCAN_ENTRIES.put("fnaf_terminal:plate_coral", "block");
        SCAN_ENTRIES.put("fnaf_terminal:alien_plant", "block");
        SCAN_ENTRIES.put("fnaf_terminal:crystal_lily", "block");
        SCAN_ENTRIES.put("fnaf_terminal:giant_plant", "block");
        
        SCAN_ENTRIES.put("fnaf_terminal:glow_ray_dart", "entity");
        SCAN_ENTRIES.put("minecraft:cod", "entity");
        SCAN_ENTRIES.put("minecraft:salmon", "entity");
        SCAN_ENTRIES.put("minecraft:tropical_fish", "entity");
        
        // Structure ids are classed as blocks, so they are listed under the blocks category.
        // getDisplayNameForId still names them through "scan." keys, the same way it names zones.
        SCAN_ENTRIES.put("structure:sporotsvet", "block");
        SCAN_ENTRIES.put("structure:invasive_tree", "block");
    }

    /**
     * Builds the handler with id 0 over the local player's inventory. Because it reads the client
     * player, it expects that player to already exist.
     */
    public ScannerDatabaseScreen() {
        // Передаем хендлер и инвентарь игрока для работы экрана со слотами
        super(new PdaScreenHandler(0, class_310.method_1551().field_1724.method_31548()), 
                class_310.method_1551().field_1724.method_31548(), 
                class_2561.method_43471("screen.fnaf_terminal.pda"));
        
        // Размеры интерфейса
        this.field_2792 = 420;
        // The panel is 420 by 240. Every rectangle below is derived from these two values; for
        // example, the waypoint list shows (240 - 120) / 28 = 4 rows.
        this.field_2779 = 240;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The list is read again on every setup, so objects scanned while the screen was closed
        // appear when it is reopened.
        this.scannedObjects = ScannerData.getScannedList(this.field_22787.field_1724);
        if (this.scannedObjects == null) this.scannedObjects = new ArrayList<>();
        
        // Sends an empty request for unlocked recipe ids. The blueprint tab stays empty until
        // setUnlockedRecipes is called with a set.
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            ClientPlayNetworking.send(
                TerminalMod.REQUEST_UNLOCKED_PACKET, PacketByteBufs.empty());
        }

        // Marker fields — positioned in the marker tab bottom row
        int rowY = this.field_2800 + this.field_2779 - 52;
        // rowY works out to field_2800 + 240 - 52 = field_2800 + 188. The R, G and B fields sit 56
        // pixels apart at 22, 78 and 134 from the left edge, each just right of the labels that
        // renderMarkersTab draws at 12, 68 and 124.
        markerRField = new net.minecraft.class_342(this.field_22793, this.field_2776 + 22,  rowY, 40, 16, class_2561.method_43470("R"));
        markerGField = new net.minecraft.class_342(this.field_22793, this.field_2776 + 78,  rowY, 40, 16, class_2561.method_43470("G"));
        markerBField = new net.minecraft.class_342(this.field_22793, this.field_2776 + 134, rowY, 40, 16, class_2561.method_43470("B"));
        markerRField.method_1880(3);
        markerGField.method_1880(3);
        markerBField.method_1880(3);
        // Every edit calls applyMarkerColor, which reads all three fields, so changing a single
        // channel re-sends the whole colour.
        markerRField.method_1863(s -> applyMarkerColor());
        markerGField.method_1863(s -> applyMarkerColor());
        markerBField.method_1863(s -> applyMarkerColor());
        // The fields are added through method_37063, and the markers-tab loop in method_25402
        // offers clicks to children so these fields can take focus.
        method_37063(markerRField);
        method_37063(markerGField);
        method_37063(markerBField);
        // This call reads the three fields, so it must stay after they are created. Until a
        // waypoint is selected it leaves them hidden.
        updateFieldVisibility();
    }

    /**
     * Runs on every frame and after each tab or selection change. The fields are shown only on the
     * markers tab with a waypoint selected.
     */
    private void updateFieldVisibility() {
        boolean show = currentTab == Tab.MARKERS && selectedWaypointId != null;
        markerRField.method_1862(show);
        markerGField.method_1862(show);
        markerBField.method_1862(show);
        // When the fields are hidden while one of them holds focus, the focus is cleared. This
        // stops keystrokes going to a hidden field, and makes Escape close the screen again
        // instead of only unfocusing.
        if (!show && this.method_25399() instanceof net.minecraft.class_342) {
            this.method_25395(null);
        }
    }

    private void applyMarkerColor() {
        // With no selected waypoint there is nothing to colour, so the edit is ignored.
        if (selectedWaypointId == null) return;
        // Each channel is trimmed, parsed and clamped to 0..255, so "300" becomes 255, "-5"
        // becomes 0 and " 12" becomes 12. If any field is empty or not a number, the parse throws
        // and the whole update is skipped, which keeps the previous colour.
        try {
            int r = net.minecraft.class_3532.method_15340(Integer.parseInt(markerRField.method_1882().trim()), 0, 255);
            int g = net.minecraft.class_3532.method_15340(Integer.parseInt(markerGField.method_1882().trim()), 0, 255);
            int b = net.minecraft.class_3532.method_15340(Integer.parseInt(markerBField.method_1882().trim()), 0, 255);
            BeaconWaypointManager.INSTANCE.setBeaconColor(selectedWaypointId, r, g, b);
        } catch (NumberFormatException ignored) {}
    }

    /**
     * Both hooks are empty. method_25394 draws the panel, the tab bar and all tab content itself.
     */
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) { }
    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) { }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Drawing runs back to front: the base backdrop, the panel fill and border, the separator
        // at y+45, the tab buttons, and finally the tab content.
        this.method_25420(context);
        
        // Отрисовка подложки экрана
        context.method_25294(this.field_2776, this.field_2800, this.field_2776 + this.field_2792, this.field_2800 + this.field_2779, 0xEE02131A);
        context.method_49601(this.field_2776, this.field_2800, this.field_2792, this.field_2779, 0xFF00D2FF);
        
        // Разделительная линия под табами
        context.method_25294(this.field_2776 + 10, this.field_2800 + 45, this.field_2776 + this.field_2792 - 10, this.field_2800 + 46, 0x5500D2FF);

        // ЦЕНТРИРОВАННЫЕ ТАБЫ СВЕРХУ
        // ───────── Centered Tabs ─────────
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.inventory").getString(), this.field_2776 + 40, this.field_2800 + 15, 80, 20, mouseX, mouseY, currentTab == Tab.INVENTORY);
        
        // Tab buttons are 80 wide and start every 85 pixels from x+40. method_25402 tests exactly
        // these four rectangles.
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.database").getString(), this.field_2776 + 125, this.field_2800 + 15, 80, 20, mouseX, mouseY, currentTab == Tab.DATABASE);
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.blueprints").getString(), this.field_2776 + 210, this.field_2800 + 15, 80, 20, mouseX, mouseY, currentTab == Tab.BLUEPRINTS);
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.markers").getString(), this.field_2776 + 295, this.field_2800 + 15, 80, 20, mouseX, mouseY, currentTab == Tab.MARKERS);

        // Called on every frame so the colour fields follow the current tab and selection even
        // when state changed somewhere other than a click.
        updateFieldVisibility();

        // Only the inventory tab calls the base render, so slots and their items are drawn only
        // here. The grid goes first so that items land on top of its frames.
        if (currentTab == Tab.INVENTORY) {
            drawInventoryGrid(context);
            
            // ОБЯЗАТЕЛЬНО вызываем отрисовку слотов родительского экрана
            super.method_25394(context, mouseX, mouseY, delta);

            context.method_25303(this.field_22793, class_2561.method_43471("screen.fnaf_terminal.life_support").getString(), this.field_2776 + 30, this.field_2800 + 55, 0xD2FF);

            // The Y angle is the stored rotation plus 25 degrees, converted to radians, combined
            // with a half turn (π) about Z. For example, a stored 315 gives 340 degrees about Y.
            Quaternionf rotation = new Quaternionf().rotationXYZ(
                0, 
                (float) Math.toRadians(playerModelRotation + 25.0f), 
                (float) Math.PI
            );
            // Draws the local player at x+350, y+150 with the size argument 40 and the rotation
            // built above.
            class_490.method_48472(context, this.field_2776 + 350, this.field_2800 + 150, 40, rotation, null, this.field_22787.field_1724);

            // The arrows are always drawn as inactive. Their click boxes are tested in
            // method_25402, where each click turns the model by 45 degrees.
            drawSubnauticaButton(context, "←", this.field_2776 + 320, this.field_2800 + 180, 20, 20, mouseX, mouseY, false);
            drawSubnauticaButton(context, "→", this.field_2776 + 360, this.field_2800 + 180, 20, 20, mouseX, mouseY, false);
            
            // Отрисовка подсказки поверх всего
            this.method_2380(context, mouseX, mouseY);
        } else if (currentTab == Tab.DATABASE) {
            // The other three tabs never call the base render, so no slots or slot tooltips appear
            // on them.
            renderDatabaseTab(context, mouseX, mouseY);
        } else if (currentTab == Tab.BLUEPRINTS) {
            renderBlueprintsTab(context, mouseX, mouseY);
        } else if (currentTab == Tab.MARKERS) {
            renderMarkersTab(context, mouseX, mouseY, delta);
        }
    }

    // ───────── MARKERS TAB ───────────────────────────────────────────────────

    private void renderMarkersTab(class_332 context, int mouseX, int mouseY, float delta) {
        // The waypoint list is read fresh on every frame. handleMarkerClick reads it again on a
        // click and must use the same geometry so a click maps to the same waypoint that was drawn
        // there.
        List<BeaconWaypointManager.Waypoint> waypoints = BeaconWaypointManager.INSTANCE.getWaypoints();
        int listX = this.field_2776 + 10;
        int listY = this.field_2800 + 55;
        int listW = this.field_2792 - 20;
        int entryH = 28;
        // (240 - 120) / 28 = 4 rows of 28 pixels. Rows start at y+55, so the fourth spans y+139 to
        // y+165 and the down button sits just below, at y+167.
        int maxVisible = (field_2779 - 120) / entryH;

        if (waypoints.isEmpty()) {
            context.method_25300(this.field_22793, class_2561.method_43471("screen.fnaf_terminal.no_entries").getString(),
                    this.field_2776 + field_2792 / 2, listY + 40, 0x888888);
            return;
        }

        // Draws the rows from markerScrollOffset up to four beyond it, stopping at the end of the
        // list. For example, 6 waypoints at offset 2 draws indices 2 through 5.
        for (int i = markerScrollOffset; i < Math.min(waypoints.size(), markerScrollOffset + maxVisible); i++) {
            BeaconWaypointManager.Waypoint wp = waypoints.get(i);
            // A row's y position comes from its place in the visible window, not from its index in
            // the list.
            int ey = listY + (i - markerScrollOffset) * entryH;

            boolean selected = wp.id.equals(selectedWaypointId);
            // The hover box stops 2 pixels short of the next row, leaving a gap that the click
            // code excludes as well.
            boolean hovered  = mouseX >= listX && mouseX <= listX + listW && mouseY >= ey && mouseY <= ey + entryH - 2;

            // Row background
            int bgColor = selected ? 0x6000D2FF : (hovered ? 0x40FFFFFF : 0x30001122);
            context.method_25294(listX, ey, listX + listW, ey + entryH - 2, bgColor);
            // Selected rows get a border on top of the brighter fill.
            if (selected) context.method_49601(listX, ey, listW, entryH - 2, 0xD2FF);

            // Icon colored with wp color
            var icon = (wp.type == BeaconWaypointManager.WaypointType.BUNKER) ? BUNKER_ICON : BEACON_ICON;
            // Colour channels run 0..255 and are scaled to 0..1 floats for the tint; for example,
            // colorR 128 gives about 0.502.
            WaypointHudOverlay.drawIconFitted(context, icon,
                    listX + 4, ey + 4, 18, 18,
                    wp.colorR / 255f, wp.colorG / 255f, wp.colorB / 255f, 1f);

            // Name + distance
            String name = wp.name;
            String distStr = "";
            // The distance is shown only when a client player exists. %.0f rounds to a whole
            // number, so 12.6 becomes " [13 м]".
            if (field_22787 != null && field_22787.field_1724 != null) {
                double dist = field_22787.field_1724.method_19538().method_1022(wp.position);
                distStr = String.format(" [%.0f м]", dist);
            }
            // Waypoints whose visible flag is off are drawn with a grey name.
            int nameColor = wp.visible ? 0xFFFFFF : 0x777777;
            context.method_25303(this.field_22793, name + distStr, listX + 26, ey + 9, nameColor);

            // Type label
            String typeStr = wp.type == BeaconWaypointManager.WaypointType.BUNKER ? "Шлюпка" : "Маяк";
            int tw = this.field_22793.method_1727(typeStr);
            // The type label is right-aligned so that it ends 52 pixels before the row's right
            // edge, leaving room for the eye icon at listW - 26.
            context.method_25303(this.field_22793, typeStr, listX + listW - 52 - tw, ey + 9, 0x888888);

            // Eye toggle icon
            var eye = wp.visible ? EYE_OPEN : EYE_CLOSED;
            // The eye hover box spans listW-26 to listW-6 horizontally and ey+4 to ey+24
            // vertically. This is the same box that handleMarkerClick tests for the visibility
            // toggle.
            boolean eyeHover = mouseX >= listX + listW - 26 && mouseX <= listX + listW - 6
                    && mouseY >= ey + 4 && mouseY <= ey + 24;
            if (eyeHover) context.method_25294(listX + listW - 28, ey + 2, listX + listW - 4, ey + 26, 0x40FFFFFF);
            WaypointHudOverlay.drawIconFitted(context, eye,
                    listX + listW - 26, ey + 4, 20, 20, 1f, 1f, 1f, 1f);
        }

        // The up and down buttons appear only when rows exist above or below the window.
        // handleMarkerClick checks the same two conditions before acting on them.
        if (markerScrollOffset > 0) {
            drawSubnauticaButton(context, "▲", listX + listW - 20, listY - 18, 20, 14, mouseX, mouseY, false);
        }
        if (markerScrollOffset + maxVisible < waypoints.size()) {
            drawSubnauticaButton(context, "▼", listX + listW - 20, listY + maxVisible * entryH, 20, 14, mouseX, mouseY, false);
        }

        // Color picker row at bottom
        if (selectedWaypointId != null) {
            // Uses the same rowY as method_25426, so these labels line up with the text fields
            // created there.
            int rowY = this.field_2800 + this.field_2779 - 52;
            context.method_25303(this.field_22793, "R", this.field_2776 + 12,  rowY + 4, 0xFF5555);
            context.method_25303(this.field_22793, "G", this.field_2776 + 68,  rowY + 4, 0x55FF55);
            context.method_25303(this.field_22793, "B", this.field_2776 + 124, rowY + 4, 0x5555FF);
            context.method_25303(this.field_22793, "Цвет метки", this.field_2776 + 182, rowY + 4, 0xAAAAAA);
            markerRField.method_25394(context, mouseX, mouseY, delta);
            markerGField.method_25394(context, mouseX, mouseY, delta);
            markerBField.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /**
     * Repeats renderMarkersTab's layout numbers: listX, listY, listW, a row height of 28 and four
     * visible rows. Any change to the layout there must be made here as well.
     */
    private void handleMarkerClick(double mouseX, double mouseY) {
        List<BeaconWaypointManager.Waypoint> waypoints = BeaconWaypointManager.INSTANCE.getWaypoints();
        int listX = this.field_2776 + 10;
        int listY = this.field_2800 + 55;
        int listW = this.field_2792 - 20;
        int entryH = 28;
        int maxVisible = (field_2779 - 120) / entryH;

        // Scroll buttons
        if (markerScrollOffset > 0 && isClickInBounds(mouseX, mouseY, listX + listW - 20, listY - 18, 20, 14)) {
            markerScrollOffset--; return;
        }
        if (markerScrollOffset + maxVisible < waypoints.size() && isClickInBounds(mouseX, mouseY, listX + listW - 20, listY + maxVisible * entryH, 20, 14)) {
            markerScrollOffset++; return;
        }

        // Only rows in the visible window are hit-tested. A click between rows or outside the list
        // leaves the selection unchanged.
        for (int i = markerScrollOffset; i < Math.min(waypoints.size(), markerScrollOffset + maxVisible); i++) {
            int ey = listY + (i - markerScrollOffset) * entryH;
            if (mouseX >= listX && mouseX <= listX + listW && mouseY >= ey && mouseY <= ey + entryH - 2) {
                BeaconWaypointManager.Waypoint wp = waypoints.get(i);

                // Eye toggle
                if (mouseX >= listX + listW - 26 && mouseX <= listX + listW - 6
                        && mouseY >= ey + 4 && mouseY <= ey + 24) {
                    BeaconWaypointManager.INSTANCE.toggleVisible(wp.id);
                    return;
                }

                // Select row
                selectedWaypointId = wp.id;
                markerRField.method_1852(String.valueOf(wp.colorR));
                markerGField.method_1852(String.valueOf(wp.colorG));
                markerBField.method_1852(String.valueOf(wp.colorB));
                // Shows the colour fields straight away instead of waiting for the next frame.
                updateFieldVisibility();
                return;
            }
        }
    }

    // ───────── END MARKERS TAB ───────────────────────────────────────────────

    private void renderDatabaseTab(class_332 context, int mouseX, int mouseY) {
        // ЛЕВАЯ ЧАСТЬ: Категории
        context.method_25303(this.field_22793, class_2561.method_43471("screen.fnaf_terminal.categories").getString(), this.field_2776 + 10, this.field_2800 + 60, 0xD2FF);
        // Category buttons are 80 by 20 at y+80, y+105 and y+130. method_25402 tests the same
        // boxes.
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.cat.zones").getString(), this.field_2776 + 10, this.field_2800 + 80, 80, 20, mouseX, mouseY, currentCategory == Category.ZONES);
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.cat.blocks").getString(), this.field_2776 + 10, this.field_2800 + 105, 80, 20, mouseX, mouseY, currentCategory == Category.BLOCKS);
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.cat.entities").getString(), this.field_2776 + 10, this.field_2800 + 130, 80, 20, mouseX, mouseY, currentCategory == Category.ENTITIES);

        // ЦЕНТРАЛЬНАЯ ЧАСТЬ: Список
        List<String> filtered = getFilteredObjects();
        
        // Кнопки скролла для списка базы данных
        if (scrollIndex > 0) drawSubnauticaButton(context, "▲", this.field_2776 + 105, this.field_2800 + 60, 20, 15, mouseX, mouseY, false);
        // The down arrow appears only when rows remain past the six shown. For example, 9 entries
        // at scrollIndex 3 gives 3 + 6 = 9, which is not less than 9, so no arrow is drawn.
        if (scrollIndex + 6 < filtered.size()) drawSubnauticaButton(context, "▼", this.field_2776 + 105, this.field_2800 + 215, 20, 15, mouseX, mouseY, false);

        int listX = this.field_2776 + 105;
        int startY = this.field_2800 + 80;
        
        if (filtered.isEmpty()) {
            context.method_25303(this.field_22793, class_2561.method_43471("screen.fnaf_terminal.no_entries").getString(), listX, startY + 10, 0x668888);
        } else {
            // Six rows at a 22-pixel pitch from y+80, each 100 wide. The last row spans y+190 to
            // y+210, just above the down arrow at y+215.
            for (int i = scrollIndex; i < Math.min(filtered.size(), scrollIndex + 6); i++) {
                String fullId = filtered.get(i);
                int currentY = startY + (i - scrollIndex) * 22;
                boolean isSelected = fullId.equals(selectedDatabaseEntry);
                boolean isHovered = mouseX >= listX && mouseX <= listX + 100 && mouseY >= currentY && mouseY <= currentY + 20;

                int bgColor = isSelected ? 0x6600FF88 : (isHovered ? 0x44FFFFFF : 0x33FFFFFF);
                context.method_25294(listX, currentY, listX + 100, currentY + 20, bgColor);
                context.method_49601(listX, currentY, 100, 20, isSelected ? 0xFF00FF88 : 0x4400D2FF);
                
                String name = getDisplayNameForId(fullId);
                // Names longer than 14 characters keep their first 12 and gain "..", so a
                // 15-character name becomes 14 characters.
                if (name.length() > 14) name = name.substring(0, 12) + "..";
                context.method_25303(this.field_22793, name, listX + 5, currentY + 6, 0xFFFFFF);
            }
        }

        // ПРАВАЯ ЧАСТЬ: Детальный просмотр
        int rightPanelX = this.field_2776 + 210;
        // The right-hand panel is 200 by 170 at x+210, y+60. method_25401 uses the same box to
        // decide whether the wheel scrolls the description.
        int rightPanelY = this.field_2800 + 60;
        int rightPanelW = 200;
        int rightPanelH = 170;
        context.method_25294(rightPanelX, rightPanelY, rightPanelX + rightPanelW, rightPanelY + rightPanelH, 0xCC001122);
        context.method_49601(rightPanelX, rightPanelY, rightPanelW, rightPanelH, 0xFF00D2FF);

        if (selectedDatabaseEntry != null) {
            String name = getDisplayNameForId(selectedDatabaseEntry);
            context.method_25300(this.field_22793, name, rightPanelX + rightPanelW / 2, rightPanelY + 5, 0x00FFAA);

            // The image path comes from the entry id and is drawn as the full texture at 180 by
            // 80. A missing texture file is not checked here.
            net.minecraft.class_2960 imageId = getEntryImage(selectedDatabaseEntry);
            RenderSystem.setShaderTexture(0, imageId);
            context.method_25290(imageId, rightPanelX + 10, rightPanelY + 20, 0.0F, 0.0F, 180, 80, 180, 80);
            context.method_49601(rightPanelX + 10, rightPanelY + 20, 180, 80, 0xFF00D2FF);

            // Builds the description key from the id; for example, "zone:dead_zone" becomes
            // "scan.zone.dead_zone.desc".
            String descKey = "scan." + selectedDatabaseEntry.replace(":", ".") + ".desc";
            String rawDesc = class_2561.method_43471(descKey).getString();
            // A translation equal to the key itself counts as no description, so nothing is drawn
            // below the image.
            if (!rawDesc.equals(descKey)) {
                List<class_5481> lines = new ArrayList<>();
                // Splitting on "\n" with limit -1 keeps empty and trailing pieces as blank rows.
                // Each piece is then wrapped to 180 pixels, the panel width minus 20.
                for (String line : rawDesc.split("\n", -1)) {
                    lines.addAll(this.field_22793.method_1728(class_2561.method_43470(line), rightPanelW - 20));
                }
                
                int maxVisibleLines = 6;
                int textStartY = rightPanelY + 105;
                
                // Draws up to six lines, 10 pixels apart, starting at databaseTextScrollOffset.
                // Indices past the end of the list are skipped.
                for (int i = 0; i < maxVisibleLines; i++) {
                    int lineIndex = databaseTextScrollOffset + i;
                    if (lineIndex < lines.size()) {
                        context.method_35720(this.field_22793, lines.get(lineIndex), rightPanelX + 10, textStartY + i * 10, 0xFFFFFF);
                    }
                }
                
                if (lines.size() > maxVisibleLines) {
                    // The thumb travels 50 pixels across the text area: offset divided by (lines -
                    // 6), times 50. For example, 10 lines at offset 2 gives 2/4 × 50 = 25. This
                    // branch runs only when there are more than 6 lines, so the divisor is at
                    // least 1.
                    int scrollbarY = textStartY + (int)((float)databaseTextScrollOffset / (lines.size() - maxVisibleLines) * (maxVisibleLines * 10 - 10));
                    context.method_25294(rightPanelX + rightPanelW - 5, scrollbarY, rightPanelX + rightPanelW - 3, scrollbarY + 10, 0xFF00D2FF);
                }
            }
        } else {
            context.method_25300(this.field_22793, class_2561.method_43471("screen.fnaf_terminal.select_entry").getString(), rightPanelX + rightPanelW / 2, rightPanelY + rightPanelH / 2, 0x555555);
        }
    }

    private net.minecraft.class_2960 getEntryImage(String id) {
        // Every colon becomes an underscore under the fnaf_terminal namespace; for example,
        // "minecraft:cod" maps to textures/gui/database/minecraft_cod.png.
        return new net.minecraft.class_2960("fnaf_terminal", "textures/gui/database/" + id.replace(":", "_") + ".png");
    }

    /**
     * Zone and structure ids are named through "scan." keys; for example, "zone:safe_shallows"
     * becomes "scan.zone.safe_shallows". Any other id is parsed as an identifier and looked up in
     * the class_1792 registry, then class_2248, then class_1299.
     */
    private String getDisplayNameForId(String fullId) {
        if (fullId.startsWith("zone:") || fullId.startsWith("structure:")) {
            return class_2561.method_43471("scan." + fullId.replace(":", ".")).getString();
        }
        net.minecraft.class_2960 resId = new net.minecraft.class_2960(fullId);
        net.minecraft.class_1792 item = net.minecraft.class_7923.field_41178.method_10223(resId);
        // A lookup that returns the same object as the registry's entry for its default id is
        // treated as not found, and the search moves on to the next registry.
        if (item != net.minecraft.class_7923.field_41178.method_10223(net.minecraft.class_7923.field_41178.method_10137())) {
            return new net.minecraft.class_1799(item).method_7964().getString();
        }
        net.minecraft.class_2248 block = net.minecraft.class_7923.field_41175.method_10223(resId);
        if (block != net.minecraft.class_7923.field_41175.method_10223(net.minecraft.class_7923.field_41175.method_10137())) {
            return block.method_9518().getString();
        }
        net.minecraft.class_1299<?> type = net.minecraft.class_7923.field_41177.method_10223(resId);
        // The last registry has no not-found check. Its entry's key from method_5882 is translated
        // directly.
        return class_2561.method_43471(type.method_5882()).getString();
    }

    private void renderBlueprintsTab(class_332 context, int mouseX, int mouseY) {
        // Подкатегории слева
        context.method_25303(this.field_22793, class_2561.method_43471("screen.fnaf_terminal.blueprint_categories").getString(), this.field_2776 + 15, this.field_2800 + 60, 0xD2FF);
        
        // Five category buttons, 100 by 20, every 25 pixels from y+80. method_25402 repeats these
        // boxes.
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.cat.basic_materials").getString(), this.field_2776 + 15, this.field_2800 + 80, 100, 20, mouseX, mouseY, currentBlueprintCategory == BlueprintCategory.BASIC_MATERIALS);
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.cat.equipment").getString(), this.field_2776 + 15, this.field_2800 + 105, 100, 20, mouseX, mouseY, currentBlueprintCategory == BlueprintCategory.EQUIPMENT);
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.cat.chemicals").getString(), this.field_2776 + 15, this.field_2800 + 130, 100, 20, mouseX, mouseY, currentBlueprintCategory == BlueprintCategory.CHEMICALS);
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.cat.electronics").getString(), this.field_2776 + 15, this.field_2800 + 155, 100, 20, mouseX, mouseY, currentBlueprintCategory == BlueprintCategory.ELECTRONICS);
        drawSubnauticaButton(context, class_2561.method_43471("screen.fnaf_terminal.cat.food").getString(), this.field_2776 + 15, this.field_2800 + 180, 100, 20, mouseX, mouseY, currentBlueprintCategory == BlueprintCategory.FOOD);

        // Список рецептов выбранной категории
        List<TerminalMod.FabricatorRecipe> recipes = getRecipesForCategory(currentBlueprintCategory);
        
        // Кнопки скролла для списка чертежей
        if (scrollIndex > 0) drawSubnauticaButton(context, "▲", this.field_2776 + 345, this.field_2800 + 60, 20, 20, mouseX, mouseY, false);
        // Five rows are visible, and the down arrow appears while scrollIndex + 5 is less than the
        // recipe count.
        if (scrollIndex + 5 < recipes.size()) drawSubnauticaButton(context, "▼", this.field_2776 + 345, this.field_2800 + 170, 20, 20, mouseX, mouseY, false);

        int listX = this.field_2776 + 130;
        int startY = this.field_2800 + 60;

        if (recipes.isEmpty()) {
            context.method_25303(this.field_22793, class_2561.method_43471("screen.fnaf_terminal.no_blueprints").getString(), listX, startY + 10, 0x668888);
            // This early return also skips the pinned-count line at the bottom whenever the chosen
            // category has no recipes.
            return;
        } else {
            int hoveredIdx = -1;
            // Rows are 210 wide and 22 high at a 25-pixel pitch from x+130, y+60. The right-click
            // pin handler uses the same boxes.
            for (int i = scrollIndex; i < Math.min(recipes.size(), scrollIndex + 5); i++) {
                TerminalMod.FabricatorRecipe recipe = recipes.get(i);
                int currentY = startY + (i - scrollIndex) * 25;
                
                // Pinned recipes get a green fill and border.
                boolean isPinned = pinnedRecipes.contains(recipe.id);
                
                // Фон записи
                context.method_25294(listX, currentY, listX + 210, currentY + 22, isPinned ? 0x4400FF88 : 0x33FFFFFF);
                context.method_49601(listX, currentY, 210, 22, isPinned ? 0xFF00FF88 : 0x4400D2FF);

                context.method_51427(recipe.output, listX + 3, currentY + 3);
                String name = recipe.output.method_7964().getString();
                // Output names longer than 20 characters keep their first 18 and gain "..".
                if (name.length() > 20) name = name.substring(0, 18) + "..";
                context.method_25303(this.field_22793, name, listX + 25, currentY + 7, 0xFFFFFF);
                
                // Кнопка закрепления
                drawSubnauticaButton(context, isPinned ? "✓" : "+", listX + 185, currentY + 1, 20, 20, mouseX, mouseY, isPinned);
                
                // If boxes overlap, the last row under the mouse wins. The tooltip is drawn after
                // the loop so it sits above every row.
                if (mouseX >= listX && mouseX <= listX + 210 && mouseY >= currentY && mouseY <= currentY + 22) {
                    hoveredIdx = i;
                }
            }

            // Тултип при наведении
            if (hoveredIdx >= 0) {
                TerminalMod.FabricatorRecipe recipe = recipes.get(hoveredIdx);
                List<class_2561> tooltip = new ArrayList<>();
                tooltip.add(recipe.output.method_7964());
                tooltip.add(class_2561.method_43470(" "));
                
                // Each of the up to three ingredients adds two lines, but only when it is
                // non-null, non-empty and has a count above zero. Stock comes from
                // countItemInInventory, so a line can read 2/3. The §7 and §f codes switch the
                // text to grey and white.
                if (recipe.ingredient != null && !recipe.ingredient.method_7960() && recipe.count > 0) {
                    int inInventory = countItemInInventory(recipe.ingredient.method_7909());
                    tooltip.add(class_2561.method_43470("§7" + class_2561.method_43471("fabricator.required").getString() + "§f" + recipe.count + "x ").method_10852(recipe.ingredient.method_7964()));
                    tooltip.add(class_2561.method_43470("§7" + class_2561.method_43471("fabricator.in_inventory").getString() + "§f" + inInventory + "/" + recipe.count));
                }
                if (recipe.ingredient2 != null && !recipe.ingredient2.method_7960() && recipe.count2 > 0) {
                    int inInventory = countItemInInventory(recipe.ingredient2.method_7909());
                    tooltip.add(class_2561.method_43470("§7" + class_2561.method_43471("fabricator.required").getString() + "§f" + recipe.count2 + "x ").method_10852(recipe.ingredient2.method_7964()));
                    tooltip.add(class_2561.method_43470("§7" + class_2561.method_43471("fabricator.in_inventory").getString() + "§f" + inInventory + "/" + recipe.count2));
                }
                if (recipe.ingredient3 != null && !recipe.ingredient3.method_7960() && recipe.count3 > 0) {
                    int inInventory = countItemInInventory(recipe.ingredient3.method_7909());
                    tooltip.add(class_2561.method_43470("§7" + class_2561.method_43471("fabricator.required").getString() + "§f" + recipe.count3 + "x ").method_10852(recipe.ingredient3.method_7964()));
                    tooltip.add(class_2561.method_43470("§7" + class_2561.method_43471("fabricator.in_inventory").getString() + "§f" + inInventory + "/" + recipe.count3));
                }
                
                boolean isPinned = pinnedRecipes.contains(recipe.id);
                tooltip.add(class_2561.method_43470(" "));
                // The hint reflects the current pin state of the hovered recipe.
                tooltip.add(class_2561.method_43470(isPinned ? "§aПКМ - открепить" : "§eПКМ - закрепить"));
                
                context.method_51434(this.field_22793, tooltip, mouseX, mouseY);
            }
        }

        // Отображение закрепленных рецептов внизу
        if (!pinnedRecipes.isEmpty()) {
            int pinnedY = this.field_2800 + this.field_2779 - 40;
            // Passes the pinned count and MAX_PINNED as translation arguments, for example 2 and
            // 6.
            context.method_25303(this.field_22793, class_2561.method_43469("screen.fnaf_terminal.pinned", pinnedRecipes.size(), MAX_PINNED).getString(), this.field_2776 + 15, pinnedY, 0xFF88);
        }
    }

    /**
     * Walks FABRICATOR_RECIPES in order, skipping any id not in unlockedRecipeIds, and sorts each
     * lowercased id by fixed names or substrings. For example, "Titanium_Ingot" lowercases to
     * "titanium_ingot", which contains "ingot" and so lands in basic materials. A recipe that
     * matches no rule appears in no category.
     */
    private List<TerminalMod.FabricatorRecipe> getRecipesForCategory(BlueprintCategory category) {
        List<TerminalMod.FabricatorRecipe> result = new ArrayList<>();
        for (TerminalMod.FabricatorRecipe recipe : TerminalMod.FABRICATOR_RECIPES) {
            if (!unlockedRecipeIds.contains(recipe.id)) continue;
            String id = recipe.id.toLowerCase();
            
            switch (category) {
                case BASIC_MATERIALS:
                    if (id.contains("ingot") || id.equals("glass")) result.add(recipe);
                    break;
                case EQUIPMENT:
                    if (id.equals("scanner") || id.equals("survival_knife") || id.equals("small_oxygen_tank") ||
                        id.equals("regular_oxygen_tank") || id.equals("flippers") || id.equals("rebreather")) {
                        result.add(recipe);
                    }
                    break;
                case CHEMICALS:
                    if (id.equals("lubricant") || id.equals("silicone")) result.add(recipe);
                    break;
                case ELECTRONICS:
                    if (id.equals("battery") || id.equals("set_of_wires") || id.equals("microchip")) result.add(recipe);
                    break;
                case FOOD:
                    // Food is matched by one combined condition, so "cooked_fish" passes two of
                    // the tests but is still added only once.
                    if (id.startsWith("food") || id.contains("cooked") || id.contains("fish") || id.contains("meat")) result.add(recipe);
                    break;
            }
        }
        return result;
    }

    /**
     * Adds up the stack sizes of every inventory slot holding the item, hotbar included. Returns 0
     * when there is no client or player.
     */
    private int countItemInInventory(net.minecraft.class_1792 item) {
        if (field_22787 == null || field_22787.field_1724 == null) return 0;
        int count = 0;
        for (int i = 0; i < field_22787.field_1724.method_31548().method_5439(); i++) {
            net.minecraft.class_1799 stack = field_22787.field_1724.method_31548().method_5438(i);
            if (stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * Draws frames only: a 3×9 grid at an 18-pixel pitch with 16-pixel cells from x+31, y+86, a
     * hotbar row, and four labelled 18-pixel equipment frames. The items themselves come from the
     * base render.
     */
    private void drawInventoryGrid(class_332 context) {
        int invX = this.field_2776 + 31;
        int invY = this.field_2800 + 86;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                context.method_25294(invX + col * 18, invY + row * 18, invX + col * 18 + 16, invY + row * 18 + 16, 0x2200FFFF);
                context.method_49601(invX + col * 18, invY + row * 18, 16, 16, 0x6600FFFF);
            }
        }
        // The three grid rows end at invY+52, and the hotbar row starts at invY+65, which is
        // y+151.
        int hotbarY = invY + 65;
        for (int col = 0; col < 9; col++) {
            context.method_25294(invX + col * 18, hotbarY, invX + col * 18 + 16, hotbarY + 16, 0x3300FFFF);
            context.method_49601(invX + col * 18, hotbarY, 16, 16, 0xFF00FFFF);
        }
        int equipX = invX + 196;
        // The four labels are indexed 0 to 3 to match the frames the loop draws 22 pixels apart at
        // invX+196.
        String[] slotNames = {class_2561.method_43471("screen.fnaf_terminal.slot.head").getString(), class_2561.method_43471("screen.fnaf_terminal.slot.chest").getString(), class_2561.method_43471("screen.fnaf_terminal.slot.legs").getString(), class_2561.method_43471("screen.fnaf_terminal.slot.feet").getString()};
        for (int i = 0; i < 4; i++) {
            context.method_25294(equipX, invY + i * 22, equipX + 18, invY + i * 22 + 18, 0x4400FFFF);
            context.method_49601(equipX, invY + i * 22, 18, 18, 0xFF00FFFF);
            context.method_25303(this.field_22793, slotNames[i], equipX + 22, invY + i * 22 + 5, 0xD2FF);
        }
    }

    /**
     * Отрисовка кнопки в стиле меню
     */
    private boolean drawSubnauticaButton(class_332 context, String text, int bx, int by, int width, int height, int mouseX, int mouseY, boolean active) {
        // Hover uses inclusive edges. The active state takes priority over hover for both fill and
        // border, and the hover result is returned.
        boolean hovered = mouseX >= bx && mouseX <= bx + width && mouseY >= by && mouseY <= by + height;
        int bgColor = active ? 0x8800FFFF : (hovered ? 0x5500FFFF : 0x2200FFFF);
        int borderColor = active ? 0xFF00FFFF : (hovered ? 0xAA00FFFF : 0x5500FFFF);
        context.method_25294(bx, by, bx + width, by + height, bgColor);
        context.method_49601(bx, by, width, height, borderColor);
        // Text is centred horizontally and offset by (height - 8) / 2 vertically; for example, a
        // height of 20 gives 6 and a height of 14 gives 3.
        context.method_25300(this.field_22793, text, bx + width / 2, by + (height - 8) / 2, 0xFFFFFF);
        return hovered;
    }

    /**
     * The tab bar is tested first on every tab. After that, the database, blueprints and markers
     * branches return true for every click, so only inventory-tab clicks reach the base handler
     * for slot interaction.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Универсальная обработка для полноразмерных табов
        if (isClickInBounds(mouseX, mouseY, this.field_2776 + 40, this.field_2800 + 15, 80, 20)) { currentTab = Tab.INVENTORY; updateFieldVisibility(); return true; }
        // Database and Blueprints reset scrollIndex because the two lists share it. Inventory and
        // Markers do not use it.
        if (isClickInBounds(mouseX, mouseY, this.field_2776 + 125, this.field_2800 + 15, 80, 20)) { currentTab = Tab.DATABASE; scrollIndex = 0; updateFieldVisibility(); return true; }
        if (isClickInBounds(mouseX, mouseY, this.field_2776 + 210, this.field_2800 + 15, 80, 20)) { currentTab = Tab.BLUEPRINTS; scrollIndex = 0; updateFieldVisibility(); return true; }
        if (isClickInBounds(mouseX, mouseY, this.field_2776 + 295, this.field_2800 + 15, 80, 20)) { currentTab = Tab.MARKERS; updateFieldVisibility(); return true; }

        if (currentTab == Tab.INVENTORY) {
            if (isClickInBounds(mouseX, mouseY, this.field_2776 + 320, this.field_2800 + 180, 20, 20)) {
                // Adding 360 keeps the value non-negative before the modulo; for example, 0 - 45 +
                // 360 = 315.
                playerModelRotation = (playerModelRotation - 45 + 360) % 360; return true;
            }
            if (isClickInBounds(mouseX, mouseY, this.field_2776 + 360, this.field_2800 + 180, 20, 20)) {
                // For example, 315 + 45 = 360, and 360 % 360 = 0.
                playerModelRotation = (playerModelRotation + 45) % 360; return true;
            }
        }

        if (currentTab == Tab.DATABASE) {
            // A category change clears the selection because the old entry may not belong to the
            // new list.
            if (isClickInBounds(mouseX, mouseY, this.field_2776 + 10, this.field_2800 + 80, 80, 20)) { currentCategory = Category.ZONES; scrollIndex = 0; selectedDatabaseEntry = null; return true; }
            if (isClickInBounds(mouseX, mouseY, this.field_2776 + 10, this.field_2800 + 105, 80, 20)) { currentCategory = Category.BLOCKS; scrollIndex = 0; selectedDatabaseEntry = null; return true; }
            if (isClickInBounds(mouseX, mouseY, this.field_2776 + 10, this.field_2800 + 130, 80, 20)) { currentCategory = Category.ENTITIES; scrollIndex = 0; selectedDatabaseEntry = null; return true; }
            
            List<String> filtered = getFilteredObjects();
            // The arrows are tested only under the same conditions that draw them.
            if (scrollIndex > 0 && isClickInBounds(mouseX, mouseY, this.field_2776 + 105, this.field_2800 + 60, 20, 15)) { scrollIndex--; return true; }
            if (scrollIndex + 6 < filtered.size() && isClickInBounds(mouseX, mouseY, this.field_2776 + 105, this.field_2800 + 215, 20, 15)) { scrollIndex++; return true; }

            int startY = this.field_2800 + 80;
            // Rows use renderDatabaseTab's boxes at x+105 and a 22-pixel pitch. Choosing an entry
            // sends the description back to its first line.
            for (int i = scrollIndex; i < Math.min(filtered.size(), scrollIndex + 6); i++) {
                if (isClickInBounds(mouseX, mouseY, this.field_2776 + 105, startY + (i - scrollIndex) * 22, 100, 20)) {
                    selectedDatabaseEntry = filtered.get(i);
                    databaseTextScrollOffset = 0;
                    return true;
                }
            }
            // Any other click on this tab is consumed.
            return true;
        }
        
        if (currentTab == Tab.BLUEPRINTS) {
            // A right click only toggles a pin on the row under it. Right clicks never reach the
            // category or scroll buttons.
            if (button == 1) { // ПКМ для закрепления/открепления
                List<TerminalMod.FabricatorRecipe> recipes = getRecipesForCategory(currentBlueprintCategory);
                int listX = this.field_2776 + 130;
                int startY = this.field_2800 + 60;
                for (int i = scrollIndex; i < Math.min(recipes.size(), scrollIndex + 5); i++) {
                    int currentY = startY + (i - scrollIndex) * 25;
                    if (mouseX >= listX && mouseX <= listX + 210 &&
                        mouseY >= currentY && mouseY <= currentY + 22) {
                        // When six recipes are already pinned and this one is not, togglePinRecipe
                        // leaves the list unchanged.
                        togglePinRecipe(recipes.get(i).id);
                        return true;
                    }
                }
                return true;
            }
            
            // Left clicks reach here and pick a blueprint category, going back to the first row.
            if (isClickInBounds(mouseX, mouseY, this.field_2776 + 15, this.field_2800 + 80, 100, 20)) { currentBlueprintCategory = BlueprintCategory.BASIC_MATERIALS; scrollIndex = 0; return true; }
            if (isClickInBounds(mouseX, mouseY, this.field_2776 + 15, this.field_2800 + 105, 100, 20)) { currentBlueprintCategory = BlueprintCategory.EQUIPMENT; scrollIndex = 0; return true; }
            if (isClickInBounds(mouseX, mouseY, this.field_2776 + 15, this.field_2800 + 130, 100, 20)) { currentBlueprintCategory = BlueprintCategory.CHEMICALS; scrollIndex = 0; return true; }
            if (isClickInBounds(mouseX, mouseY, this.field_2776 + 15, this.field_2800 + 155, 100, 20)) { currentBlueprintCategory = BlueprintCategory.ELECTRONICS; scrollIndex = 0; return true; }
            if (isClickInBounds(mouseX, mouseY, this.field_2776 + 15, this.field_2800 + 180, 100, 20)) { currentBlueprintCategory = BlueprintCategory.FOOD; scrollIndex = 0; return true; }

            List<TerminalMod.FabricatorRecipe> recipes = getRecipesForCategory(currentBlueprintCategory);
            if (scrollIndex > 0 && isClickInBounds(mouseX, mouseY, this.field_2776 + 345, this.field_2800 + 60, 20, 20)) { scrollIndex--; return true; }
            if (scrollIndex + 5 < recipes.size() && isClickInBounds(mouseX, mouseY, this.field_2776 + 345, this.field_2800 + 170, 20, 20)) { scrollIndex++; return true; }

            // Any other click on this tab is consumed.
            return true;
        }

        if (currentTab == Tab.MARKERS) {
            // Row, eye and scroll clicks are handled first, and the same click is then offered to
            // the children.
            handleMarkerClick(mouseX, mouseY);
            // On the markers tab the widgets also get the click, so the colour text fields can
            // take focus; the inventory slots, hidden on this tab, never do.
            for (class_364 child : this.method_25396()) {
                // The first child that accepts the click takes focus.
                if (child.method_25402(mouseX, mouseY, button)) { this.method_25395(child); return true; }
            }
            return true;
        }

        // Only inventory-tab clicks outside the tab bar and arrows reach this call.
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * A positive amount scrolls up and a negative one scrolls down, one step at a time.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // Works only over the right-hand panel with an entry selected. It rebuilds the wrapped
        // lines exactly as renderDatabaseTab does, to find the scroll limit.
        if (currentTab == Tab.DATABASE && selectedDatabaseEntry != null) {
            int rightPanelX = this.field_2776 + 210;
            int rightPanelY = this.field_2800 + 60;
            int rightPanelW = 200;
            int rightPanelH = 170;
            if (isClickInBounds(mouseX, mouseY, rightPanelX, rightPanelY, rightPanelW, rightPanelH)) {
                String descKey = "scan." + selectedDatabaseEntry.replace(":", ".") + ".desc";
                String rawDesc = class_2561.method_43471(descKey).getString();
                List<class_5481> lines = new ArrayList<>();
                for (String line : rawDesc.split("\n", -1)) {
                    lines.addAll(this.field_22793.method_1728(class_2561.method_43470(line), rightPanelW - 20));
                }
                int maxVisibleLines = 6;
                // For example, 10 lines give maxScroll 4, while 6 or fewer give 0, which locks the
                // text in place.
                int maxScroll = Math.max(0, lines.size() - maxVisibleLines);
                if (amount > 0) databaseTextScrollOffset = Math.max(0, databaseTextScrollOffset - 1);
                else if (amount < 0) databaseTextScrollOffset = Math.min(maxScroll, databaseTextScrollOffset + 1);
                return true;
            }
        }
        // On the markers tab the wheel scrolls from anywhere on screen. The upper bound is the
        // waypoint count minus 4, never below 0.
        if (currentTab == Tab.MARKERS) {
            if (amount > 0) markerScrollOffset = Math.max(0, markerScrollOffset - 1);
            else markerScrollOffset = Math.min(Math.max(0, BeaconWaypointManager.INSTANCE.getWaypoints().size() - (field_2779 - 120) / 28), markerScrollOffset + 1);
            return true;
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    /**
     * Unpinning always works. Pinning works only below MAX_PINNED, and the contains check stops an
     * id being added twice.
     */
    private void togglePinRecipe(String recipeId) {
        if (pinnedRecipes.contains(recipeId)) {
            pinnedRecipes.remove(recipeId);
        } else if (pinnedRecipes.size() < MAX_PINNED) {
            pinnedRecipes.add(recipeId);
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Если фокус на поле цвета метки — Escape снимает фокус, а не закрывает экран
        if (keyCode == 256 && this.method_25399() instanceof net.minecraft.class_342) {
            this.method_25395(null);
            return true;
        }
        // Apart from the case above, key code 258 or 256 closes the screen through method_25419,
        // and all other keys go to the base handler.
        if (keyCode == 258 || keyCode == 256) { this.method_25419(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private boolean isClickInBounds(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The edges are inclusive, so a box 80 wide accepts 81 pixel columns, and a point on a
        // shared edge can match two boxes.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * Keeps the order of scannedObjects, drops ids missing from SCAN_ENTRIES, and keeps
     * duplicates. It is rebuilt on every frame and every click.
     */
    private List<String> getFilteredObjects() {
        List<String> list = new ArrayList<>();
        for (String id : this.scannedObjects) {
            if (SCAN_ENTRIES.containsKey(id)) {
                String type = SCAN_ENTRIES.get(id);
                if (currentCategory == Category.ZONES && type.equals("zone")) list.add(id);
                else if (currentCategory == Category.BLOCKS && type.equals("block")) list.add(id);
                else if (currentCategory == Category.ENTITIES && type.equals("entity")) list.add(id);
            }
        }
        return list;
    }

    /**
     * Returns a constant false whatever the screen's state.
     */
    @Override
    public boolean method_25421() { return false; }
}
