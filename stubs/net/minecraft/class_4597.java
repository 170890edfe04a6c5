// Stand-in for Minecraft's VertexConsumerProvider (Yarn name), so that this mod runs without the game.
package net.minecraft;

@FunctionalInterface
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
