// Stand-in for Minecraft's Style (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, false);
    private final Integer color;
    private final boolean italic;

    private class_2583(Integer color, boolean italic) {
        this.color = color;
        this.italic = italic;
    }

    /** RGB color, or null when the style sets none. */
    public Integer getColor() { return color; }

    public boolean isItalic() { return italic; }

    public class_2583 withColor(int rgb) { return new class_2583(rgb, italic); }

    /**
     * Bold, underline and the like are dropped here, unlike Minecraft.
     */
    public class_2583 withFormatting(class_124 formatting) {
        return formatting.isColor() ? new class_2583(formatting.getColorValue(), italic)
                : new class_2583(color, italic || formatting == class_124.field_1056);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(s.color, color) && s.italic == italic;
    }

    @Override
    public int hashCode() { return Objects.hash(color, italic); }
}
