// Stand-in for Minecraft's EntityRendererFactory (Yarn name), so that this mod runs without the game.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 ctx);

    class class_5618 {
        public class_918 method_32168() {
            return class_310.method_1551().method_1480();
        }
    }
}
