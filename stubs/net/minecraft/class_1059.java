// Stand-in for Minecraft's SpriteAtlasTexture (Yarn name): the block atlas, stitched from the classpath's textures.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Block and item textures found on the classpath are stitched on first use, so sprites have real UVs; unknown ids get
 * the missing sprite.
 */
public class class_1059 {
    public static final class_2960 field_5275 = new class_2960("textures/atlas/blocks.png");
    private static final class_2960 MISSING = new class_2960("missingno");
    private final class_2960 id;
    private Map<class_2960, class_1058> sprites;
    private class_1058 missing;

    public class_1059(class_2960 id) {
        this.id = id;
    }

    public class_1058 method_4608(class_2960 spriteId) {
        if (sprites == null) stitch();
        return sprites.getOrDefault(spriteId, missing);
    }

    private void stitch() {
        Map<class_2960, class_7764> found = new HashMap<>();
        found.put(MISSING, new class_7764(MISSING, 16, 16));
        // Only the block atlas gets textures; any other atlas id holds just the missing sprite,
        // unlike the game, which fills each atlas from its own sources.
        if (id.equals(field_5275)) findTextures(found);
        List<class_7764> contents = new ArrayList<>(found.values());
        contents.sort(Comparator.comparingInt((class_7764 c) -> -c.height).thenComparing(c -> c.method_45816().toString()));
        int area = 0, widest = 0;
        for (class_7764 c : contents) {
            area += c.width * c.height;
            widest = Math.max(widest, c.width);
        }
        // The layout comes from this shelf packing, not the game's stitcher, so UVs need not match
        // the game's.
        int width = Integer.highestOneBit(Math.max(widest, (int) Math.ceil(Math.sqrt(area)) * 2) - 1) << 1;
        // Shelf packing: rows of sprites, tallest first.
        int[][] places = new int[contents.size()][];
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < contents.size(); i++) {
            class_7764 c = contents.get(i);
            if (x + c.width > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            places[i] = new int[] {x, y};
            x += c.width;
            rowHeight = Math.max(rowHeight, c.height);
        }
        int height = Integer.highestOneBit(Math.max(1, y + rowHeight) * 2 - 1);
        sprites = new HashMap<>();
        for (int i = 0; i < contents.size(); i++) {
            class_7764 c = contents.get(i);
            sprites.put(c.method_45816(), new class_1058(id, c, width, height, places[i][0], places[i][1]));
        }
        missing = sprites.get(MISSING);
    }

    /** assets/<ns>/textures/{block,item}/<name>.png becomes sprite <ns>:block/<name> or <ns>:item/<name>. */
    private static void findTextures(Map<class_2960, class_7764> out) {
        try {
            for (URL url : Collections.list(class_1059.class.getClassLoader().getResources("assets"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                Path root = Path.of(uri);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String rel = root.relativize(file).toString().replace('\\', '/');
                        String[] parts = rel.split("/", 3);
                        if (parts.length < 3 || !parts[1].equals("textures") || !rel.endsWith(".png")) continue;
                        String path = parts[2].substring(0, parts[2].length() - 4);
                        if (!path.matches("(block|item)/[a-z0-9/._-]+")) continue;
                        try (InputStream in = Files.newInputStream(file)) {
                            BufferedImage image = ImageIO.read(in);
                            class_2960 spriteId = new class_2960(parts[0], path);
                            // The whole PNG sets the size and no .mcmeta is read, so an animated
                            // strip counts at full height, unlike the game's one-frame sprites.
                            if (image != null) out.putIfAbsent(spriteId, new class_7764(spriteId, image.getWidth(), image.getHeight()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read textures for the block atlas", e);
        }
    }
}
