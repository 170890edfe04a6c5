// Stand-in for Minecraft's NativeImageBackedTexture (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_1043 {
    private final class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }
}
