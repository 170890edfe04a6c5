// Stand-in for Minecraft's Widget (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_8021 {
    void method_46419(int y);

    int method_46426();

    int method_46427();

    int method_25368();

    int method_25364();
}
