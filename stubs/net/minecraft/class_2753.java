// Stand-in for Minecraft's DirectionProperty (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.Collection;
import java.util.List;

public class class_2753 extends class_2769<class_2350> {
    private final List<class_2350> values;

    protected class_2753(String name, class_2350... values) {
        super(name);
        this.values = List.of(values);
    }

    @Override
    public Collection<class_2350> getValues() {
        return values;
    }

    @Override
    public String name(class_2350 value) {
        return value.getName();
    }
}
