// Stand-in for Minecraft's VertexFormat (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_293 {
    public final String name;
    final boolean texture;

    class_293(String name, boolean texture) {
        this.name = name;
        this.texture = texture;
    }

    @Override
    public String toString() { return name; }

    public enum class_5596 {
        /**
         * Only QUADS, unlike the game's draw modes.
         */
        @Named("QUADS") field_27382
    }
}
