// Stand-in for Minecraft's AbstractClientPlayerEntity (Yarn name), so that this mod runs without the game.
package net.minecraft;

public abstract class class_742 extends class_1657 {
    private static final class_2960 DEFAULT_SKIN = new class_2960("textures/entity/player/wide/steve.png");

    protected class_742(class_638 world, String name) {
        super(world, name);
    }

    public class_2960 method_3117() {
        // This is always the default skin; the game returns the player's own skin.
        return DEFAULT_SKIN;
    }
}
