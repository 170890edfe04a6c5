// Stand-in for Minecraft's PositionedSoundInstance (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_1109 extends class_1102 {
    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, class_5819 random, double x, double y, double z) {
        super(sound, category, random);
        this.field_5442 = volume;
        this.field_5441 = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        class_1109 instance = new class_1109(sound, class_3419.field_15250, volume, pitch, class_1113.method_43221(), 0, 0, 0);
        instance.field_18936 = true;
        return instance;
    }
}
