// Stand-in for Minecraft's PersistentState (Yarn name): world data saved as data/<key>.dat.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt);

    public void method_80() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Writes {data: writeNbt(...)} compressed to the file and clears the dirty flag. */
    public void save(File file) {
        class_2487 root = new class_2487();
        root.method_10566("data", method_75(new class_2487()));
        // Unlike the game, which logs a write error, this throws.
        try {
            class_2507.writeCompressed(root, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        dirty = false;
    }
}
