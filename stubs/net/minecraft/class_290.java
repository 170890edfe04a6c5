// Stand-in for Minecraft's VertexFormats (Yarn name), so that this mod runs without the game.
package net.minecraft;

public final class class_290 {
    public static final class_293 field_1576 = new class_293("position_color", false);
    public static final class_293 field_1575 = new class_293("position_texture_color", true);

    private class_290() {
    }
}
