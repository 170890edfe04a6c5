// Stand-in for Minecraft's RenderLayer (Yarn name): a named layer and the texture it binds.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A layer here holds only a name and texture, while the game's layers also carry a vertex format,
 * shader and blend state.
 */
public class class_1921 {
    private static final Map<String, class_1921> LAYERS = new HashMap<>();
    public final String name;
    public final class_2960 texture;

    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    private static class_1921 of(String name, class_2960 texture) {
        return LAYERS.computeIfAbsent(name + "[" + texture + "]", k -> new class_1921(name, texture));
    }

    public static class_1921 method_23576(class_2960 texture) { return of("entity_cutout", texture); }

    public static class_1921 method_23578(class_2960 texture) { return of("entity_cutout_no_cull", texture); }

    public static class_1921 method_23581() { return of("cutout", class_1059.field_5275); }

    public static class_1921 method_23592(class_2960 texture, boolean translucent) {
        return of(translucent ? "beacon_beam_translucent" : "beacon_beam", texture);
    }

    public static class_1921 method_23594() { return of("lines", null); }

    /** The layer TextRenderer draws glyphs into. */
    public static class_1921 getText(class_2960 texture) { return of("text", texture); }

    @Override
    public String toString() { return name + "[" + Objects.toString(texture, "") + "]"; }
}
