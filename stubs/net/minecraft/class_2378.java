// Stand-in for Minecraft's Registry (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2378<T> implements Iterable<T> {
    private final class_5321<class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_2378(class_5321<class_2378<T>> key) {
        this.key = key;
    }

    public class_5321<class_2378<T>> getKey() { return key; }

    /** Adds entry under id; an id can be registered once, as in the game. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + registry.key.getValue());
        registry.byId.put(id, entry);
        // Unlike the game, this accepts an entry already registered; method_10221 then gives its
        // latest id.
        registry.ids.put(entry, id);
        return entry;
    }

    /** The entry, or null if the id is not registered. */
    public T method_10223(class_2960 id) { return byId.get(id); }

    /** The id of the entry, or null if it is not registered. */
    public class_2960 method_10221(T entry) { return ids.get(entry); }

    public boolean method_10250(class_2960 id) { return byId.containsKey(id); }

    public Set<class_2960> getIds() { return Collections.unmodifiableSet(byId.keySet()); }

    @Override
    public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
}
