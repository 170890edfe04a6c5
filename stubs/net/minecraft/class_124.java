// Stand-in for Minecraft's Formatting (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_124 {
    /**
     * Only five of the game's 22 formattings exist.
     */
    @Named("GRAY") field_1080('7', 0xAAAAAA),
    @Named("GREEN") field_1060('a', 0x55FF55),
    @Named("AQUA") field_1075('b', 0x55FFFF),
    @Named("RED") field_1061('c', 0xFF5555),
    @Named("ITALIC") field_1056('o', null);

    private final char code;
    private final Integer colorValue;

    class_124(char code, Integer colorValue) {
        this.code = code;
        this.colorValue = colorValue;
    }

    /** RGB of a color formatting, null for a modifier. */
    public Integer getColorValue() { return colorValue; }

    public boolean isColor() { return colorValue != null; }

    public char getCode() { return code; }

    /** "§" and the code, as the game's legacy formatting. */
    @Override
    public String toString() { return "\u00a7" + code; }
}
