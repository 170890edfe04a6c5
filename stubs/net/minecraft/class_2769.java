// Stand-in for Minecraft's Property (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.Collection;
import java.util.Optional;

/**
 * Identity equality here; Minecraft compares name and value type.
 */
public abstract class class_2769<T extends Comparable<T>> {
    private final String name;

    protected class_2769(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract Collection<T> getValues();

    public abstract String name(T value);

    public Optional<T> parse(String value) {
        for (T v : getValues()) if (name(v).equals(value)) return Optional.of(v);
        return Optional.empty();
    }

    @Override
    public String toString() {
        return name;
    }
}
