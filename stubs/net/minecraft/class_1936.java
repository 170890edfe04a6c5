// Stand-in for Minecraft's WorldAccess (Yarn name), so that this mod runs without the game.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public interface class_1936 extends class_4538, class_1924, class_1945 {
    class_5819 method_8409();

    MinecraftServer method_8503();

    void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch);

    default void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
    }

    void method_8406(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ);

    /** Fluids do not flow in the stand-in, so a scheduled fluid tick changes nothing. */
    default void method_39281(class_2338 pos, class_3611 fluid, int delay) {
    }
}
