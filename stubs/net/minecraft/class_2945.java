// Stand-in for Minecraft's DataTracker (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class class_2945 {
    /** Last id handed out per entity class; a subclass continues after its nearest registered superclass. */
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final Map<Integer, Entry<?>> entries = new TreeMap<>();

    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        int id = 0;
        for (Class<?> c = entityClass; c != null; c = c.getSuperclass()) {
            Integer last = LAST_IDS.get(c);
            if (last != null) {
                id = last + 1;
                break;
            }
        }
        // No cap here; the game throws for ids above 254.
        LAST_IDS.put(entityClass, id);
        return new class_2940<>(id, handler);
    }

    public <T> void method_12784(class_2940<T> key, T value) {
        if (entries.containsKey(key.getId())) throw new IllegalArgumentException("Duplicate id value for " + key.getId());
        entries.put(key.getId(), new Entry<>(key, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        return ((Entry<T>) entries.get(key.getId())).value;
    }

    /**
     * Only assigns; the game's set also marks a changed entry dirty and tells the entity.
     */
    @SuppressWarnings("unchecked")
    public <T> void method_12778(class_2940<T> key, T value) {
        ((Entry<T>) entries.get(key.getId())).value = value;
    }

    /** Copies every value this tracker shares with {@code other} (the client mirror of a server entity). */
    public void copyFrom(class_2945 other) {
        for (Entry<?> e : other.entries.values()) copyEntry(e);
    }

    @SuppressWarnings("unchecked")
    private <T> void copyEntry(Entry<T> from) {
        Entry<T> to = (Entry<T>) entries.get(from.key.getId());
        if (to != null) to.value = from.key.getType().copy(from.value);
    }

    private static final class Entry<T> {
        final class_2940<T> key;
        T value;

        Entry(class_2940<T> key, T value) {
            this.key = key;
            this.value = value;
        }
    }
}
