// Stand-in for Minecraft's SpriteContents (Yarn name): a texture's id and size.
package net.minecraft;

public class class_7764 implements class_1055.class_7769 {
    private final class_2960 id;
    final int width;
    final int height;

    class_7764(class_2960 id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override
    public class_2960 method_45816() { return id; }
}
