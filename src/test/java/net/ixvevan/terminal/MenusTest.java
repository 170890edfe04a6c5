/*
 * Drives the mod's menus the way a player would: mouse clicks at widget centres or at spots the
 * last frames recorded in RenderRecorder, key presses and typed characters. The tests then check
 * the current screen, the options and options.txt, the saves on disk and the recorded texts,
 * textures and fills. widget() finds buttons among the screen's children by label, and drawn() and
 * clickText() work on text the mod draws by hand. save() writes level data through a server before
 * the save list is opened. After input the tests mostly call render(), so that the recorded draws
 * describe the screen that input led to.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.ixvevan.terminal.client.gui.SubnauticaMenuButton;
import net.ixvevan.terminal.client.gui.SubnauticaOptionsScreen;
import net.minecraft.RenderRecorder;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_32;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3419;
import net.minecraft.class_3928;
import net.minecraft.class_3953;
import net.minecraft.class_410;
import net.minecraft.class_433;
import net.minecraft.class_442;
import net.minecraft.class_525;
import net.minecraft.class_5375;
import net.minecraft.class_6599;
import net.minecraft.class_8100;
import net.minecraft.server.MinecraftServer;

/** Issue 15: the mod's menus, driven as a player does: clicks at the widgets' places, keys, typing. */
class MenusTest extends GameTestBase {
    /** A client at the title screen, with no world (the game's start). */
    private void title() {
        client = new class_310(runDir.toFile());
        client.method_1507(null);
        // The render fills RenderRecorder, which drawn(), drewTexture() and clickText() read, so a
        // test can inspect the title screen without rendering again itself.
        client.render();
    }

    /**
     * Looks among the current screen's children for the first visible class_339 (field_22764 true)
     * whose message matches the label once every "▸" is removed and the result trimmed. For
     * example, "▸ Play" matches "Play". If nothing matches it throws an AssertionError naming the
     * label, so a missing button fails the test at the lookup.
     */
    private class_339 widget(String label) {
        return client.field_1755.method_25396().stream().filter(c -> c instanceof class_339 w && w.field_22764
                && w.method_25369().getString().replace("▸", "").trim().equals(label)).map(c -> (class_339) c).findFirst().orElseThrow(() -> new AssertionError("no " + label));
    }

    private void click(class_339 widget) {
        // Clicks with button 0 at the widget's centre, left x plus half the width and top y plus
        // half the height. A widget at x 100 and 200 wide is clicked at x 200. The render that
        // follows lets the next lookup see the screen the click opened.
        client.clickMouse(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0, 0);
        client.render();
    }

    private void click(String label) {
        click(widget(label));
    }

    /** Clicks on a text the last frame drew (the mod's panels draw their buttons and rows by hand). */
    private void clickText(String text) {
        // The click lands one pixel right of and below the text's recorded origin, inside the text
        // rather than on its corner. If the text was not drawn, drawn() returns null and this
        // throws.
        client.clickMouse(drawn(text).x() + 1, drawn(text).y() + 1, 0);
        client.render();
    }

    private static RenderRecorder.Text drawn(String text) {
        // Returns null rather than throwing, so tests can use assertNull to prove that a text is
        // absent.
        return RenderRecorder.TEXTS.stream().filter(t -> t.text().equals(text)).findFirst().orElse(null);
    }

    private static boolean drewTexture(String path) {
        class_2960 id = new class_2960("fnaf_terminal", path);
        // A texture counts as drawn if it appears among the recorded texture blits or among the
        // tessellator draws, so the check holds however the mod drew it.
        return RenderRecorder.TEXTURES.stream().anyMatch(t -> t.texture().equals(id)) || RenderRecorder.DRAWS.stream().anyMatch(d -> id.equals(d.texture()));
    }

    /** The centre of what a frame drew with this texture through the tessellator (the posters). */
    private static double[] centreOf(String path) {
        // Only the first tessellator draw with this texture is used, and the test fails through
        // orElseThrow if there is none; the result is the mean x and mean y of its vertices.
        List<RenderRecorder.Vertex> v = RenderRecorder.DRAWS.stream().filter(d -> new class_2960("fnaf_terminal", path).equals(d.texture())).findFirst().orElseThrow().vertices();
        return new double[] {v.stream().mapToDouble(RenderRecorder.Vertex::x).average().orElseThrow(), v.stream().mapToDouble(RenderRecorder.Vertex::y).average().orElseThrow()};
    }

    private static void save(Path dir, String name, int gameType, boolean hardcore) throws Exception {
        // Seed 1 and the "minecraft:normal" type are fixed; only the name, the folder, GameType
        // and hardcore vary between saves.
        MinecraftServer server = MinecraftServer.create(name, dir, 1L, new class_2960("minecraft", "normal"));
        server.levelData.method_10569("GameType", gameType);
        server.levelData.method_10556("hardcore", hardcore);
        server.save();
        // Keeps two saves written back to back apart in time, which the newest-first check in the
        // save-list test relies on.
        Thread.sleep(5);
    }

    @Test
    void titleScreenShowsTheModsMenuPostersAndLanguageToggle() throws Exception {
        title();
        assertInstanceOf(class_442.class, client.field_1755);
        // The screen must have exactly three children, each a SubnauticaMenuButton, labelled in
        // this order.
        assertEquals(List.of("Play", "Options", "Quit"), client.field_1755.method_25396().stream()
                .map(c -> assertInstanceOf(SubnauticaMenuButton.class, c).method_25369().getString()).toList());
        assertTrue(drewTexture("textures/gui/menu_bg.png"));
        assertTrue(drewTexture("textures/gui/poster_discord_en.png") && drewTexture("textures/gui/poster_trailer_en.png"));
        assertNotNull(drawn("Version 1.0.0 Pre-Alpha"));
        assertNull(drawn("Minecraft"));

        // Each poster is clicked at the centre of its recorded vertices, so the test follows
        // wherever the layout puts them.
        double[] discord = centreOf("textures/gui/poster_discord_en.png"), trailer = centreOf("textures/gui/poster_trailer_en.png");
        client.clickMouse(discord[0], discord[1], 0);
        client.clickMouse(trailer[0], trailer[1], 0);
        List<URI> opened = class_156.class_158.OPENED_URIS;
        // Only the last two opened URIs are compared, in click order, so URIs opened by earlier
        // tests do not matter.
        assertEquals(List.of(URI.create("https://community.example/invite"), URI.create("https://trailer.example/watch")), opened.subList(opened.size() - 2, opened.size()));

        RenderRecorder.Text toggle = drawn("RU");
        // The toggle is clicked at its recorded origin; the second click reuses the same
        // coordinates, which assumes the toggle stays in place after the language changes.
        client.clickMouse(toggle.x(), toggle.y(), 0);
        client.render();
        assertEquals("ru_ru", client.method_1526().method_4669());
        // The choice must reach options.txt at once, not only the in-memory language.
        assertTrue(Files.readAllLines(runDir.resolve("options.txt")).contains("lang:ru_ru"));
        assertNotNull(drawn("Играть"));
        assertTrue(drewTexture("textures/gui/poster_discord_ru.png"));
        client.clickMouse(toggle.x(), toggle.y(), 0);
        client.render();
        assertEquals("en_us", client.method_1526().method_4669());

        click("Quit");
        assertFalse(client.isRunning());
    }

    @Test
    void saveListShowsTheSavesNewestFirstDeletesOnYesAndLoadsTheClickedOne() throws Exception {
        Path saves = runDir.resolve("saves");
        // GameType 1 without hardcore must show as "Creative Mode", and GameType 0 with hardcore
        // as "Survival Mode (Hardcore)".
        save(saves.resolve("alpha"), "Alpha", 1, false);
        save(saves.resolve("beta"), "Beta", 0, true);
        // Only alpha gets an icon, a blank 64 by 64 PNG, so the world_icon_ texture found 2 px
        // above alpha's name can only come from it.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", saves.resolve("alpha/icon.png").toFile());
        title();
        click("Play");
        // The list is read only after a tick and a render.
        client.tick();
        client.render();
        RenderRecorder.Text alpha = drawn("Alpha"), beta = drawn("Beta");
        assertTrue(beta.y() < alpha.y(), "the newest save comes first");
        // Each save's mode line is drawn 14 px below its name.
        assertEquals(beta.y() + 14, drawn("Survival Mode (Hardcore)").y());
        assertEquals(alpha.y() + 14, drawn("Creative Mode").y());
        assertTrue(RenderRecorder.TEXTURES.stream().anyMatch(t -> t.texture().method_12832().startsWith("dynamic/world_icon_") && t.y() == alpha.y() - 2));

        // Several "✕" marks may be drawn; the one 9 px below beta's name is beta's delete button.
        RenderRecorder.Text delete = RenderRecorder.TEXTS.stream().filter(t -> t.text().equals("✕") && t.y() == beta.y() + 9).findFirst().orElseThrow();
        client.clickMouse(delete.x(), delete.y(), 0);
        // The confirmation screen opens straight from the click, before any render.
        assertInstanceOf(class_410.class, client.field_1755);
        client.render();
        click("Yes");
        // Only beta's folder goes, and alpha's level.dat stays.
        assertFalse(Files.exists(saves.resolve("beta")));
        assertTrue(Files.exists(saves.resolve("alpha/level.dat")));
        assertInstanceOf(class_442.class, client.field_1755);
        client.tick();
        client.render();
        assertNull(drawn("Beta"));

        // Clicking the save's name loads it: the server runs Alpha, a player exists and no screen
        // is open.
        clickText("Alpha");
        assertEquals("Alpha", client.getServer().getLevelName());
        assertNotNull(client.field_1724);
        assertNull(client.field_1755);
    }

    @Test
    void createWorldScreenMakesTheNamedWorldOfTheChosenModeAndTypeAndJoinsIt() throws Exception {
        title();
        click("Play");
        client.tick();
        client.render();
        clickText("New game");
        // The flag is already set by "New game", before the world is created.
        assertTrue(TerminalMod.subnauticaMode);
        assertInstanceOf(class_525.class, client.field_1755);
        client.render();
        assertNotNull(drawn("Create world"));

        // The click focuses the first text field; backspace then runs against the focused element
        // (method_25399) until its text is empty, whatever default name it started with.
        click(client.field_1755.method_25396().stream().filter(c -> c instanceof class_342).map(c -> (class_342) c).findFirst().orElseThrow());
        while (!((class_342) client.field_1755.method_25399()).method_1882().isEmpty()) client.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        for (char c : "Deep".toCharArray()) client.typeChar(c);
        // One click on the mode button has to move it to Hardcore and also set the difficulty to
        // Hard.
        click("Game mode: Survival");
        assertNotNull(drawn("Game mode: Hardcore"));
        assertNotNull(drawn("Difficulty: Hard"));
        // The world-type label changes with each click, so every pass looks up the button by its
        // current "World type: " text. After 10 clicks without reaching the mod's type, the test
        // fails rather than looping forever.
        for (int i = 0; drawn("World type: Subnautica") == null; i++) {
            assertTrue(i < 10, "the world-type button never reached the mod's type");
            click(RenderRecorder.TEXTS.stream().filter(t -> t.text().startsWith("World type: ")).map(t -> t.text()).findFirst().orElseThrow());
        }
        click("Create");

        assertNull(client.field_1755);
        assertEquals("Deep", client.getServer().getLevelName());
        // The world created must use SubnauticaChunkGenerator, and its level data must record the
        // mod's world type and hardcore.
        assertInstanceOf(SubnauticaChunkGenerator.class, client.getServer().method_30002().method_14178().method_12129());
        assertTrue(TerminalMod.subnauticaMode);
        class_2487 level = class_32.readLevelData(runDir.resolve("saves/Deep"));
        assertEquals("fnaf_terminal:subnautica", level.method_10558("WorldType"));
        assertTrue(level.method_10577("hardcore"));
    }


    @Test
    void loadingScreenDrawsTheModsBackgroundAndTheGenerationProgress() {
        title();
        client.method_1507(new class_3928(new class_3953(1)));
        client.render();
        assertTrue(drewTexture("textures/gui/subnautica_loading_bg.png"));
        // Before any generation step only the background is drawn, with no fill at all.
        assertTrue(RenderRecorder.FILLS.isEmpty(), "no bar before any chunk is ready");

        // Creating a world draws the loading screen once per spawn chunk; the last frame is at 100%.
        class_8100 creator = new class_8100();
        creator.method_48710("Loading");
        client.method_41735().createAndStart(creator);
        assertNotNull(client.field_1724);
        // The first recorded texture is taken to be the background; it is drawn 480 by 270.
        RenderRecorder.Texture background = RenderRecorder.TEXTURES.get(0);
        assertEquals(new class_2960("fnaf_terminal", "textures/gui/subnautica_loading_bg.png"), background.texture());
        assertEquals(List.of(480, 270), List.of(background.width(), background.height()));
        // Exactly one fill is left, from x 0 to 480 and y 268 to 270: a 2 px bar across the whole
        // 480 px width, as for a complete run.
        assertEquals(List.of(new RenderRecorder.Fill(0, 268, 480, 270, 0xFF00E5FF, 0xFF00E5FF)), RenderRecorder.FILLS);
    }

    @Test
    void optionsScreenHasFiveTabsOfTheGamesOptionsInTheFlatStyle() {
        title();
        // The title screen is kept so that Back can be checked to return to this same instance.
        class_442 titleScreen = (class_442) client.field_1755;
        click("Options");
        SubnauticaOptionsScreen options = assertInstanceOf(SubnauticaOptionsScreen.class, client.field_1755);
        // widget() throws for any missing tab, so this line alone checks that all six buttons
        // exist.
        for (String tab : List.of("Graphics", "Sound", "Controls", "Gameplay", "Mods", "Back")) widget(tab);

        class_339 bobbing = widget("View Bobbing: ON");
        // The flat style is checked as a fill whose top-left corner is exactly the button's
        // top-left corner.
        RenderRecorder.Fill flat = RenderRecorder.FILLS.stream().filter(f -> f.x1() == bobbing.method_46426() && f.y1() == bobbing.method_46427()).findFirst().orElseThrow();
        assertEquals(0x660A1A2A, flat.color());
        click(bobbing);
        assertEquals(false, client.field_1690.method_42448().method_41753());
        assertNotNull(drawn("View Bobbing: OFF"));
        // Button 1 is not button 0, and the option must stay false.
        client.clickMouse(bobbing.method_46426() + 5, bobbing.method_46427() + 5, 1);
        assertEquals(false, client.field_1690.method_42448().method_41753(), "a right click presses nothing");

        click("Sound");
        assertNotNull(drawn("Sound"));
        assertNull(drawn("View Bobbing: OFF"), "the graphics tab is hidden");
        class_339 music = widget("Music: 1.00");
        // The click x is the left edge plus 4 plus 0.25 of the width less 8, a quarter along a
        // track inset 4 px on each side. For a 200 px slider that is x plus 52, which should set
        // 0.25.
        client.clickMouse(music.method_46426() + 4 + (music.method_25368() - 8) * 0.25, music.method_46427() + 5, 0);
        assertEquals(0.25, client.field_1690.method_45578(class_3419.field_15253).method_41753(), 0.01);
        client.render();
        // The bar fill starts 2 px in and is (int)(0.25 × (width − 4)) wide; for a 200 px slider
        // that is 49 px.
        assertTrue(RenderRecorder.FILLS.stream().anyMatch(f -> f.x1() == music.method_46426() + 2 && (f.color() & 0xFFFFFF) == 0x00FFFF && f.x2() - f.x1() == (int) (0.25 * (music.method_25368() - 4))),
                "the slider is drawn as an energy bar");
        // Press, drag and release are separate calls, so the value has to follow the drag to 0.75
        // and not only the press.
        client.pressMouseButton(0);
        client.dragMouse(music.method_46426() + 4 + (music.method_25368() - 8) * 0.75, music.method_46427() + 5, 0);
        client.releaseMouseButton(0);
        assertEquals(0.75, client.field_1690.method_45578(class_3419.field_15253).method_41753(), 0.01, "the handle follows a drag");
        // The last row reaches below the 270 high screen until the wheel scrolls the options up.
        client.mouseX = 300;
        client.scrollMouse(-1);
        client.render();
        class_339 subtitles = widget("Show Subtitles: OFF");
        // After the wheel turns, the bottom of the subtitles button must lie within the screen
        // height (field_22790).
        assertTrue(subtitles.method_46427() + subtitles.method_25364() <= options.field_22790, "scrolled into view");
        click(subtitles);
        assertEquals(true, client.field_1690.method_42443().method_41753());

        click("Controls");
        click("Key bindings");
        assertInstanceOf(class_6599.class, client.field_1755);
        class_339 done = widget("Done");
        // On the game's key-binding screen the Done button's fill must differ from the mod's flat
        // colour.
        assertTrue(RenderRecorder.FILLS.stream().anyMatch(f -> f.x1() == done.method_46426() && f.y1() == done.method_46427() && f.color() != 0x660A1A2A),
                "the flat style is only for the mod's options screen");
        click(done);
        // Done must go back to the same options screen instance, not to a new one.
        assertSame(options, client.field_1755);

        click("Mods");
        click("Resource packs");
        assertInstanceOf(class_5375.class, client.field_1755);
        click("Done");
        assertSame(options, client.field_1755);
        click("Graphics");
        click("Entity Shadows: ON");
        click("Back");
        assertSame(titleScreen, client.field_1755);
        // A new class_310 built on the same run directory reads the options again, so this checks
        // what the screen wrote to disk.
        assertEquals(false, new class_310(runDir.toFile()).field_1690.method_42435().method_41753(), "a restart reads what the screen changed");
    }

    @Test
    void pauseMenuSwitchesTheLanguageSavesAndReloads() throws Exception {
        // join(true) enters a world with the mod's mode on; a tick passes before Escape, which
        // must open class_433.
        join(true);
        tick(1);
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(class_433.class, client.field_1755);
        client.render();
        click("Language: English");
        // One click on the language button switches to Russian and saves it, and the label redraws
        // in the new language.
        assertEquals("ru_ru", client.method_1526().method_4669());
        assertTrue(Files.readAllLines(runDir.resolve("options.txt")).contains("lang:ru_ru"));
        assertNotNull(drawn("Язык: Русский"));
        click("Язык: Русский");
        assertNotNull(drawn("Language: English"));
    }

    @Test
    void swapHandsKeyDoesNothingInSubnauticaMode() {
        join(true);
        // A stack of three class_1802.field_8429 goes into slot 0, and a tick passes before the
        // key so that both sides see it.
        player().method_31548().method_5447(0, new class_1799(class_1802.field_8429, 3));
        tick(1);
        client.pressKey(GLFW.GLFW_KEY_F);
        tick(1);
        assertEquals(3, player().method_6047().method_7947());
        // In the mod world all three stay in the main hand and the off hand stays empty.
        assertTrue(player().method_6079().method_7960());

        // In a plain world the same key swaps the hands.
        client.disconnect();
        join(false);
        player().method_31548().method_5447(0, new class_1799(class_1802.field_8429, 3));
        tick(1);
        client.pressKey(GLFW.GLFW_KEY_F);
        tick(1);
        // In a plain world the same key moves all three to the off hand.
        assertEquals(3, player().method_6079().method_7947());
    }

    @Test
    void deletingAsksFirstNoKeepsTheSaveAndCancelLeavesTheMode() throws Exception {
        save(runDir.resolve("saves/keep"), "Keep", 0, false);
        title();
        click("Play");
        client.tick();
        client.render();
        RenderRecorder.Text delete = drawn("✕");
        // With one save, the first "✕" drawn is its delete button.
        client.clickMouse(delete.x(), delete.y(), 0);
        client.render();
        assertInstanceOf(class_410.class, client.field_1755);
        // The question quotes the world's display name, "Keep", not its folder name "keep".
        assertNotNull(drawn("Delete world \"Keep\"?"));
        click("No");
        assertTrue(Files.exists(runDir.resolve("saves/keep/level.dat")));
        // A tick and a render are needed before the list shows the kept save again.
        client.tick();
        client.render();
        assertNotNull(drawn("Keep"));

        clickText("New game");
        click("Cancel");
        // Cancel on the create screen has to clear the flag that "New game" set and go back to
        // class_442.
        assertFalse(TerminalMod.subnauticaMode);
        assertInstanceOf(class_442.class, client.field_1755);
    }
}
