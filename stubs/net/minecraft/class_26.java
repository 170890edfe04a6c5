// Stand-in for Minecraft's PersistentStateManager (Yarn name): the persistent states of one world, read from and saved to its data folder.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Map<String, class_18> loaded = new HashMap<>();
    private final File directory;

    public class_26(File directory) {
        this.directory = directory;
    }

    /** The state under key: already loaded, else read from <key>.dat, else new from the supplier. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String key) {
        class_18 state = loaded.get(key);
        if (state == null) {
            File file = new File(directory, key + ".dat");
            if (file.isFile()) {
                try {
                    state = readFunction.apply(class_2507.readCompressed(file).method_10562("data"));
                } catch (IOException e) {
                    // A failed read throws here; Minecraft logs it and uses the supplier.
                    throw new UncheckedIOException(e);
                }
            } else {
                state = supplier.get();
            }
            loaded.put(key, state);
        }
        return (T) state;
    }

    /** Saves each dirty state to <key>.dat. */
    public void save() {
        for (Map.Entry<String, class_18> e : loaded.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            directory.mkdirs();
            e.getValue().save(new File(directory, e.getKey() + ".dat"));
        }
    }
}
