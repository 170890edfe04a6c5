// Stand-in for Minecraft's BlockEntityRendererFactory (Yarn name), so that this mod runs without the game.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 ctx);

    /**
     * Empty, unlike the game's context with dispatchers and renderers.
     */
    class class_5615 {
    }
}
