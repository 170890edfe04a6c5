// Stand-in for Minecraft's Arm (Yarn name), so that this mod runs without the game.
package net.minecraft;

public enum class_1306 {
    @Named("LEFT") field_6182,
    @Named("RIGHT") field_6183;

    public class_1306 method_5928() {
        return this == field_6182 ? field_6183 : field_6182;
    }
}
