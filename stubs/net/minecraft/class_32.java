// Stand-in for Minecraft's LevelStorage (Yarn name), so that this mod runs without the game.
// A save is a folder under the saves folder with a level.dat (gzip NBT, the level's keys under "Data").
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import org.slf4j.LoggerFactory;

public class class_32 {
    private final Path savesDir;

    public class_32(Path savesDir) {
        this.savesDir = savesDir;
    }

    public Path getSavesDirectory() { return savesDir; }

    public class_7410 method_235() {
        if (!Files.isDirectory(savesDir)) return new class_7410(List.of());
        try (Stream<Path> dirs = Files.list(savesDir)) {
            return new class_7410(dirs.filter(d -> Files.isRegularFile(d.resolve("level.dat"))).sorted().toList());
        } catch (IOException e) {
            LoggerFactory.getLogger("LevelStorage").error("Cannot list saves in {}", savesDir, e);
            return new class_7410(List.of());
        }
    }

    public CompletableFuture<List<class_34>> method_43417(class_7410 levels) {
        List<class_34> summaries = new ArrayList<>();
        for (Path dir : levels.dirs()) {
            try {
                summaries.add(new class_34(dir.getFileName().toString(), readLevelData(dir), Files.getLastModifiedTime(dir.resolve("level.dat")).toMillis()));
            } catch (IOException e) {
                LoggerFactory.getLogger("LevelStorage").warn("Unreadable save {}", dir, e);
            }
        }
        // The summaries are read on the calling thread and the future is already complete, unlike
        // the game, which reads them on a worker thread.
        return CompletableFuture.completedFuture(summaries);
    }

    // The "Data" compound of the save's level.dat.
    public static class_2487 readLevelData(Path saveDir) throws IOException {
        try (InputStream in = Files.newInputStream(saveDir.resolve("level.dat"))) {
            return class_2507.method_10629(in).method_10562("Data");
        }
    }

    public record class_7410(List<Path> dirs) {
    }
}
