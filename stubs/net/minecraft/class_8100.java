// Stand-in for Minecraft's WorldCreator (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * Holds only the name, mode, difficulty and world type; the game's creator also carries the seed,
 * cheats, structure, bonus-chest and game-rule settings.
 */
public class class_8100 {
    // The game's normal world types; the stand-in has no data for them, so they make the default world.
    private static final List<String> VANILLA_TYPES = List.of("normal", "flat", "large_biomes", "amplified", "single_biome_surface");
    private String worldName = class_1074.method_4662("selectWorld.newWorld");
    private class_4539 gameMode = class_4539.field_20624;
    private class_1267 difficulty = class_1267.field_5802;
    private final List<class_8101> normalWorldTypes = loadWorldTypes();
    private class_8101 worldType = normalWorldTypes.get(0);

    public String method_48715() { return worldName; }
    public void method_48710(String worldName) { this.worldName = worldName; }
    public class_4539 method_48721() { return gameMode; }
    public void method_48704(class_4539 gameMode) { this.gameMode = gameMode; }
    public boolean isHardcore() { return gameMode == class_4539.field_20625; }
    public class_1267 method_48722() { return isHardcore() ? class_1267.field_5807 : difficulty; }
    public void method_48696(class_1267 difficulty) { this.difficulty = difficulty; }
    public class_8101 method_48730() { return worldType; }
    public void method_48705(class_8101 worldType) { this.worldType = worldType; }
    public List<class_8101> method_48732() { return normalWorldTypes; }

    // The vanilla types, then every world preset on the classpath (data/<ns>/worldgen/world_preset/<name>.json).
    private static List<class_8101> loadWorldTypes() {
        List<class_8101> types = new ArrayList<>();
        for (String name : VANILLA_TYPES) types.add(new class_8101(new class_2960("minecraft", name)));
        try {
            for (URL url : Collections.list(class_8100.class.getClassLoader().getResources("data"))) {
                if (!url.getProtocol().equals("file")) continue;
                try (Stream<Path> namespaces = Files.list(Path.of(url.toURI()))) {
                    for (Path ns : namespaces.sorted().toList()) {
                        Path presets = ns.resolve("worldgen/world_preset");
                        if (!Files.isDirectory(presets)) continue;
                        try (Stream<Path> files = Files.list(presets)) {
                            files.map(f -> f.getFileName().toString()).filter(f -> f.endsWith(".json")).sorted().forEach(f -> {
                                class_8101 type = new class_8101(new class_2960(ns.getFileName().toString(), f.substring(0, f.length() - 5)));
                                if (!types.contains(type)) types.add(type);
                            });
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list world presets", e);
        }
        return types;
    }

    /**
     * The game's enum also has a DEBUG mode, whose default game mode is spectator; this stub has
     * only these three.
     */
    public enum class_4539 {
        @Named("SURVIVAL") field_20624(class_1934.field_9215),
        @Named("HARDCORE") field_20625(class_1934.field_9215),
        @Named("CREATIVE") field_20626(class_1934.field_9220);

        public final class_1934 defaultGameMode;

        class_4539(class_1934 defaultGameMode) {
            this.defaultGameMode = defaultGameMode;
        }
    }

    // A world type is a world preset, named by its id.
    public record class_8101(class_2960 preset) {
    }
}
