// Stand-in for Minecraft's TropicalFishEntity (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_1474 extends class_1422 {
    public class_1474(class_1299<? extends class_1474> type, class_1937 world) {
        super(type, world);
    }
}
