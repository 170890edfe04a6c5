// Stand-in for Minecraft's GameOptions (Yarn name), so that this mod runs without the game.
// Read from and written to options.txt in the run folder as key:value lines.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import org.lwjgl.glfw.GLFW;
import org.slf4j.LoggerFactory;

public class class_315 {
    private static final String CATEGORY_MOVEMENT = "key.categories.movement", CATEGORY_GAMEPLAY = "key.categories.gameplay",
            CATEGORY_INVENTORY = "key.categories.inventory", CATEGORY_MULTIPLAYER = "key.categories.multiplayer";
    private final File file;
    private final List<class_7172<?>> all = new ArrayList<>();
    public final class_304 field_1894 = key("key.forward", GLFW.GLFW_KEY_W, CATEGORY_MOVEMENT);
    public final class_304 field_1913 = key("key.left", GLFW.GLFW_KEY_A, CATEGORY_MOVEMENT);
    public final class_304 field_1881 = key("key.back", GLFW.GLFW_KEY_S, CATEGORY_MOVEMENT);
    public final class_304 field_1849 = key("key.right", GLFW.GLFW_KEY_D, CATEGORY_MOVEMENT);
    public final class_304 field_1903 = key("key.jump", GLFW.GLFW_KEY_SPACE, CATEGORY_MOVEMENT);
    public final class_304 field_1832 = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, CATEGORY_MOVEMENT);
    public final class_304 field_1822 = key("key.inventory", GLFW.GLFW_KEY_E, CATEGORY_INVENTORY);
    public final class_304 field_1831 = key("key.swapOffhand", GLFW.GLFW_KEY_F, CATEGORY_INVENTORY);
    public final class_304 field_1907 = key("key.playerlist", GLFW.GLFW_KEY_TAB, CATEGORY_MULTIPLAYER);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_RIGHT, CATEGORY_GAMEPLAY);
    public final class_304 attackKey = new class_304("key.attack", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_LEFT, CATEGORY_GAMEPLAY);
    public final class_304 pickItemKey = new class_304("key.pickItem", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, CATEGORY_GAMEPLAY);
    /**
     * The game's key binding array also holds many more bindings than these twelve, and it saves
     * each binding's key to options.txt as a line with a key_ prefix and reads it back on load; in
     * this stub no binding is ever written by method_1640 or read by load, so rebinding a key
     * lasts only until the options are made again.
     */
    public final List<class_304> allKeys = new ArrayList<>(List.of(field_1894, field_1913, field_1881, field_1849, field_1903, field_1832,
            field_1822, field_1831, field_1907, field_1904, attackKey, pickItemKey));
    public boolean field_1842;
    public String field_1883 = "en_us";
    private class_5498 perspective = class_5498.field_26664;

    private final class_7172<String> graphicsMode = add(class_7172.ofValues("graphicsMode", "options.graphics", "fancy", "fabulous", "fast"));
    private final class_7172<Integer> viewDistance = add(class_7172.ofInt("renderDistance", "options.renderDistance", 2, 32, 12));
    private final class_7172<Integer> simulationDistance = add(class_7172.ofInt("simulationDistance", "options.simulationDistance", 5, 32, 12));
    private final class_7172<Integer> fov = add(class_7172.ofInt("fov", "options.fov", 30, 110, 70));
    /**
     * The game works out the upper bound of the gui scale from the window size; this stub fixes it
     * at 4 whatever the window.
     */
    private final class_7172<Integer> guiScale = add(class_7172.ofInt("guiScale", "options.guiScale", 0, 4, 0));
    private final class_7172<Double> gamma = add(class_7172.ofDouble("gamma", "options.gamma", 0, 1, 0.5));
    private final class_7172<Boolean> ao = add(class_7172.ofBoolean("ao", "options.ao", true));
    private final class_7172<String> particles = add(class_7172.ofValues("particles", "options.particles", "all", "decreased", "minimal"));
    private final class_7172<String> cloudRenderMode = add(class_7172.ofValues("renderClouds", "options.renderClouds", "fancy", "fast", "off"));
    private final class_7172<Integer> biomeBlendRadius = add(class_7172.ofInt("biomeBlendRadius", "options.biomeBlendRadius", 0, 7, 2));
    private final class_7172<Boolean> fullscreen = add(class_7172.ofBoolean("fullscreen", "options.fullscreen", false));
    private final class_7172<Boolean> entityShadows = add(class_7172.ofBoolean("entityShadows", "options.entityShadows", true));
    private final class_7172<Integer> mipmapLevels = add(class_7172.ofInt("mipmapLevels", "options.mipmapLevels", 0, 4, 4));
    private final class_7172<Boolean> bobView = add(class_7172.ofBoolean("bobView", "options.viewBobbing", true));
    private final class_7172<Double> distortionEffectScale = add(class_7172.ofDouble("screenEffectScale", "options.screenEffectScale", 0, 1, 1));
    private final class_7172<Double> glintSpeed = add(class_7172.ofDouble("glintSpeed", "options.glintSpeed", 0, 1, 0.5));
    private final class_7172<Double> glintStrength = add(class_7172.ofDouble("glintStrength", "options.glintStrength", 0, 1, 0.75));
    private final Map<class_3419, class_7172<Double>> soundVolumes = new EnumMap<>(class_3419.class);
    private final class_7172<Boolean> directionalAudio = add(class_7172.ofBoolean("directionalAudio", "options.directionalAudio", false));
    private final class_7172<Boolean> showSubtitles = add(class_7172.ofBoolean("showSubtitles", "options.showSubtitles", false));
    private final class_7172<Double> mouseSensitivity = add(class_7172.ofDouble("mouseSensitivity", "options.sensitivity", 0, 1, 0.5));
    private final class_7172<Double> mouseWheelSensitivity = add(class_7172.ofDouble("mouseWheelSensitivity", "options.mouseWheelSensitivity", 0.01, 10, 1));
    private final class_7172<Boolean> invertYMouse = add(class_7172.ofBoolean("invertYMouse", "options.invertMouse", false));
    private final class_7172<String> narrator = add(class_7172.ofValues("narrator", "options.narrator", "off", "all", "chat", "system"));
    private final class_7172<Boolean> operatorItemsTab = add(class_7172.ofBoolean("operatorItemsTab", "options.operatorItemsTab", false));
    private final class_7172<Boolean> autoJump = add(class_7172.ofBoolean("autoJump", "options.autoJump", false));
    private final class_7172<Boolean> hideMatchedNames = add(class_7172.ofBoolean("hideMatchedNames", "options.hideMatchedNames", true));
    private final class_7172<Boolean> showAutosaveIndicator = add(class_7172.ofBoolean("showAutosaveIndicator", "options.autosaveIndicator", true));
    private final class_7172<String> chatVisibility = add(class_7172.ofValues("chatVisibility", "options.chat.visibility", "full", "system", "hidden"));
    private final class_7172<Double> chatOpacity = add(class_7172.ofDouble("chatOpacity", "options.chat.opacity", 0, 1, 1));
    private final class_7172<Double> chatLineSpacing = add(class_7172.ofDouble("chatLineSpacing", "options.chat.line_spacing", 0, 1, 0));
    private final class_7172<Double> textBackgroundOpacity = add(class_7172.ofDouble("textBackgroundOpacity", "options.accessibility.text_background_opacity", 0, 1, 0.5));
    private final class_7172<Double> chatWidth = add(class_7172.ofDouble("chatWidth", "options.chat.width", 0, 1, 1));
    private final class_7172<Double> chatHeightFocused = add(class_7172.ofDouble("chatHeightFocused", "options.chat.height.focused", 0, 1, 1));
    private final class_7172<Double> chatHeightUnfocused = add(class_7172.ofDouble("chatHeightUnfocused", "options.chat.height.unfocused", 0, 1, 0.44366195797920227));
    private final class_7172<Boolean> hideLightningFlashes = add(class_7172.ofBoolean("hideLightningFlashes", "options.hideLightningFlashes", false));
    private final class_7172<Double> darknessEffectScale = add(class_7172.ofDouble("darknessEffectScale", "options.darknessEffectScale", 0, 1, 1));

    public class_315(File runDirectory) {
        for (class_3419 category : class_3419.values()) {
            soundVolumes.put(category, add(class_7172.ofDouble("soundCategory_" + category.getName(), "soundCategory." + category.getName(), 0, 1, 1)));
        }
        this.file = new File(runDirectory, "options.txt");
        load();
    }

    private static class_304 key(String translationKey, int code, String category) {
        return new class_304(translationKey, class_3675.class_307.field_1668, code, category);
    }

    private <T> class_7172<T> add(class_7172<T> option) {
        all.add(option);
        return option;
    }

    private void load() {
        if (!file.exists()) return;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon), value = line.substring(colon + 1);
                if (key.equals("lang")) field_1883 = value;
                for (class_7172<?> option : all) {
                    if (option.key.equals(key)) option.parse(value);
                }
            }
        } catch (IOException | RuntimeException e) {
            LoggerFactory.getLogger("GameOptions").error("Failed to load options", e);
        }
    }

    /**
     * The game also writes a version line and the key_ lines of the bindings, and on load uses
     * that version to upgrade old option files; this stub writes only lang and the registered
     * options, and load reads no version.
     */
    public void method_1640() {
        List<String> lines = new ArrayList<>();
        lines.add("lang:" + field_1883);
        for (class_7172<?> option : all) lines.add(option.key + ":" + option.serialize());
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LoggerFactory.getLogger("GameOptions").error("Failed to save options", e);
        }
    }

    public class_5498 method_31044() { return perspective; }
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }

    public class_7172<String> method_42534() { return graphicsMode; }
    public class_7172<Integer> method_42503() { return viewDistance; }
    public class_7172<Integer> method_42510() { return simulationDistance; }
    public class_7172<Integer> method_41808() { return fov; }
    public class_7172<Integer> method_42474() { return guiScale; }
    public class_7172<Double> method_42473() { return gamma; }
    public class_7172<Boolean> method_41792() { return ao; }
    public class_7172<String> method_42475() { return particles; }
    public class_7172<String> method_42528() { return cloudRenderMode; }
    public class_7172<Integer> method_41805() { return biomeBlendRadius; }
    public class_7172<Boolean> method_42447() { return fullscreen; }
    public class_7172<Boolean> method_42435() { return entityShadows; }
    public class_7172<Integer> method_42563() { return mipmapLevels; }
    public class_7172<Boolean> method_42448() { return bobView; }
    public class_7172<Double> method_42453() { return distortionEffectScale; }
    public class_7172<Double> method_48580() { return glintSpeed; }
    public class_7172<Double> method_48581() { return glintStrength; }
    public class_7172<Double> method_45578(class_3419 category) { return soundVolumes.get(category); }
    public class_7172<Boolean> method_42444() { return directionalAudio; }
    public class_7172<Boolean> method_42443() { return showSubtitles; }
    public class_7172<Double> method_42495() { return mouseSensitivity; }
    public class_7172<Double> method_41806() { return mouseWheelSensitivity; }
    public class_7172<Boolean> method_42438() { return invertYMouse; }
    public class_7172<String> method_42476() { return narrator; }
    public class_7172<Boolean> method_47395() { return operatorItemsTab; }
    public class_7172<Boolean> method_42423() { return autoJump; }
    public class_7172<Boolean> method_42451() { return hideMatchedNames; }
    public class_7172<Boolean> method_42452() { return showAutosaveIndicator; }
    public class_7172<String> method_42539() { return chatVisibility; }
    public class_7172<Double> method_42542() { return chatOpacity; }
    public class_7172<Double> method_42546() { return chatLineSpacing; }
    public class_7172<Double> method_42550() { return textBackgroundOpacity; }
    public class_7172<Double> method_42556() { return chatWidth; }
    public class_7172<Double> method_41803() { return chatHeightFocused; }
    public class_7172<Double> method_41801() { return chatHeightUnfocused; }
    public class_7172<Boolean> method_41784() { return hideLightningFlashes; }
    public class_7172<Double> method_42472() { return darknessEffectScale; }
}
