// Stand-in for Minecraft's Language (Yarn name): the current translation table, so that this mod runs without the game.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public class class_2477 {
    /** The game's own keys that the mod and the stand-ins show: key, English, Russian. */
    private static final String[] VANILLA = {
        "gui.done", "Done", "Готово",
        "gui.cancel", "Cancel", "Отмена",
        "gameMode.survival", "Survival Mode", "Режим выживания",
        "gameMode.creative", "Creative Mode", "Творческий режим",
        "gameMode.adventure", "Adventure Mode", "Режим приключения",
        "gameMode.spectator", "Spectator Mode", "Режим наблюдателя",
        "options.generic_value", "%s: %s", "%s: %s",
        "options.percent_value", "%s: %s%%", "%s: %s%%",
        "options.on", "ON", "Вкл.",
        "options.off", "OFF", "Выкл.",
        "options.fov", "FOV", "Поле зрения",
        "options.gamma", "Brightness", "Яркость",
        "options.guiScale", "GUI Scale", "Размер интерфейса",
        "options.particles", "Particles", "Частицы",
        "options.renderDistance", "Render Distance", "Дальность прорисовки",
        "options.simulationDistance", "Simulation Distance", "Дальность симуляции",
        "options.graphics", "Graphics", "Графика",
        "options.renderClouds", "Clouds", "Облака",
        "options.ao", "Smooth Lighting", "Мягкое освещение",
        "options.biomeBlendRadius", "Biome Blend", "Смешивание биомов",
        "options.mipmapLevels", "Mipmap Levels", "Уровни MIP-текстур",
        "options.entityShadows", "Entity Shadows", "Тени сущностей",
        "options.fullscreen", "Fullscreen", "Полноэкранный режим",
        "options.viewBobbing", "View Bobbing", "Покачивание камеры",
        "options.screenEffectScale", "Distortion Effects", "Эффекты искажения",
        "options.darknessEffectScale", "Darkness Pulsing", "Пульсация темноты",
        "options.hideLightningFlashes", "Hide Lightning Flashes", "Скрывать вспышки молний",
        "options.glintSpeed", "Glint Speed", "Скорость мерцания",
        "options.glintStrength", "Glint Strength", "Сила мерцания",
        "options.sensitivity", "Sensitivity", "Чувствительность",
        "options.mouseWheelSensitivity", "Scroll Sensitivity", "Чувствительность прокрутки",
        "options.invertMouse", "Invert Mouse", "Инверсия мыши",
        "options.autoJump", "Auto-Jump", "Автопрыжок",
        "options.operatorItemsTab", "Operator Items Tab", "Вкладка предметов оператора",
        "options.narrator", "Narrator", "Экранный диктор",
        "options.showSubtitles", "Show Subtitles", "Субтитры",
        "options.directionalAudio", "Directional Audio", "Направленный звук",
        "options.hideMatchedNames", "Hide Matched Names", "Скрывать совпадающие имена",
        "options.autosaveIndicator", "Autosave Indicator", "Индикатор автосохранения",
        "options.chat.visibility", "Chat", "Чат",
        "options.chat.opacity", "Chat Text Opacity", "Прозрачность текста чата",
        "options.chat.line_spacing", "Line Spacing", "Межстрочный интервал",
        "options.accessibility.text_background_opacity", "Text Background Opacity", "Прозрачность фона текста",
        "options.chat.width", "Width", "Ширина",
        "options.chat.height.focused", "Focused Height", "Высота в фокусе",
        "options.chat.height.unfocused", "Unfocused Height", "Высота без фокуса",
        "soundCategory.master", "Master Volume", "Общая громкость",
        "soundCategory.music", "Music", "Музыка",
        "soundCategory.record", "Jukebox/Note Blocks", "Проигрыватели и нотные блоки",
        "soundCategory.weather", "Weather", "Погода",
        "soundCategory.block", "Blocks", "Блоки",
        "soundCategory.hostile", "Hostile Creatures", "Враждебные существа",
        "soundCategory.neutral", "Friendly Creatures", "Дружелюбные существа",
        "soundCategory.player", "Players", "Игроки",
        "soundCategory.ambient", "Ambient/Environment", "Окружение",
        "soundCategory.voice", "Voice/Speech", "Голос и речь",
        "gui.yes", "Yes", "Да",
        "gui.no", "No", "Нет",
        "selectWorld.newWorld", "New World", "Новый мир",
        "selectWorld.create", "Create New World", "Создать новый мир",
        "menu.quit", "Quit Game", "Выйти из игры",
        "menu.game", "Game Menu", "Меню игры",
        "menu.returnToGame", "Back to Game", "Вернуться к игре",
        "menu.returnToMenu", "Save and Quit to Title", "Сохранить и выйти в меню",
        "controls.keybinds.title", "Key Binds", "Управление",
        "item.minecraft.cod", "Raw Cod", "Сырая треска",
        "item.minecraft.cooked_cod", "Cooked Cod", "Жареная треска",
        "item.minecraft.salmon", "Raw Salmon", "Сырой лосось",
        "item.minecraft.cooked_salmon", "Cooked Salmon", "Жареный лосось",
        "item.minecraft.tropical_fish", "Tropical Fish", "Тропическая рыба",
        "item.minecraft.iron_ingot", "Iron Ingot", "Железный слиток",
        "item.minecraft.copper_ingot", "Copper Ingot", "Медный слиток",
        "item.minecraft.raw_iron", "Raw Iron", "Необработанное железо",
        "item.minecraft.raw_copper", "Raw Copper", "Необработанная медь",
        "item.minecraft.shears", "Shears", "Ножницы",
        "block.minecraft.air", "Air", "Воздух",
        "block.minecraft.stone", "Stone", "Камень",
        "block.minecraft.dirt", "Dirt", "Земля",
        "block.minecraft.sand", "Sand", "Песок",
        "block.minecraft.bedrock", "Bedrock", "Бедрок",
        "block.minecraft.basalt", "Basalt", "Базальт",
        "block.minecraft.water", "Water", "Вода",
        "block.minecraft.kelp", "Kelp", "Ламинария",
        "block.minecraft.kelp_plant", "Kelp Plant", "Стебель ламинарии",
        "block.minecraft.seagrass", "Seagrass", "Морская трава",
        "block.minecraft.vine", "Vines", "Лианы",
        "block.minecraft.spore_blossom", "Spore Blossom", "Спороцвет",
        "block.minecraft.iron_block", "Block of Iron", "Железный блок",
        "block.minecraft.white_concrete", "White Concrete", "Белый бетон",
        "entity.minecraft.cod", "Cod", "Треска",
        "entity.minecraft.salmon", "Salmon", "Лосось",
        "entity.minecraft.tropical_fish", "Tropical Fish", "Тропическая рыба",
    };
    private static volatile class_2477 instance;
    private final Map<String, String> translations;

    private class_2477(Map<String, String> translations) {
        this.translations = translations;
    }

    public static class_2477 getInstance() {
        // Unlike the game, where the instance exists from startup, the first call in this stub
        // builds the English table here, reading the lang files on the classpath.
        if (instance == null) load("en_us");
        return instance;
    }

    /**
     * Makes the given language (e.g. "ru_ru") current: the vanilla table, then every assets/<ns>/lang/en_us.json
     * on the classpath, then the language's own files over it, so missing keys fall back to English.
     */
    public static synchronized void load(String code) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < VANILLA.length; i += 3) map.put(VANILLA[i], VANILLA[i + 1]);
        // Only the keys in VANILLA carry game text in this stub, and only in English and Russian,
        // so for any other code these keys stay English; the game's own language files hold every
        // vanilla key in each language.
        if (code.equals("ru_ru")) for (int i = 0; i < VANILLA.length; i += 3) map.put(VANILLA[i], VANILLA[i + 2]);
        try {
            Set<String> namespaces = namespaces();
            readLangFiles(namespaces, "en_us", map);
            if (!code.equals("en_us")) readLangFiles(namespaces, code, map);
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read language files for " + code, e);
        }
        instance = new class_2477(Collections.unmodifiableMap(map));
    }

    private static void readLangFiles(Set<String> namespaces, String code, Map<String, String> into) throws IOException {
        for (String ns : namespaces) {
            for (URL url : Collections.list(loader().getResources("assets/" + ns + "/lang/" + code + ".json"))) {
                try (InputStream in = url.openStream()) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject().entrySet()) into.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }

    /** Namespaces under assets/ in every classpath folder and jar. */
    private static Set<String> namespaces() throws IOException, URISyntaxException {
        Set<String> result = new TreeSet<>();
        for (URL url : Collections.list(loader().getResources("assets"))) {
            if (url.getProtocol().equals("file")) {
                try (Stream<Path> dirs = Files.list(Paths.get(url.toURI()))) {
                    dirs.filter(Files::isDirectory).forEach(d -> result.add(d.getFileName().toString()));
                }
            } else if (url.openConnection() instanceof JarURLConnection jar) {
                jar.getJarFile().stream().map(e -> e.getName().split("/"))
                        .filter(p -> p.length > 2 && p[0].equals("assets")).forEach(p -> result.add(p[1]));
            }
        }
        return result;
    }

    private static ClassLoader loader() { return class_2477.class.getClassLoader(); }

    public String get(String key) { return get(key, key); }

    public String get(String key, String fallback) { return translations.getOrDefault(key, fallback); }

    public boolean hasTranslation(String key) { return translations.containsKey(key); }
}
