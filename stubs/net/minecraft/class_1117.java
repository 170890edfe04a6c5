// Stand-in for Minecraft's TickableSoundInstance (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_1117 extends class_1113 {
    boolean method_4793();

    void method_16896();
}
