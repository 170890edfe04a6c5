// Stand-in for Minecraft's SoundInstance (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_1113 {
    static class_5819 method_43221() {
        return class_5819.create();
    }

    class_2960 getId();

    class_3419 getCategory();

    boolean isRepeatable();

    float getVolume();

    float getPitch();
}
