// Stand-in for Minecraft's ClientPlayerEntity (Yarn name), so that this mod runs without the game.
// Its state is mirrored from the server player each tick; the host sets its look (yaw, pitch) and keys.
package net.minecraft;

public class class_746 extends class_742 {
    public class_746(class_638 world, String name) {
        super(world, name);
    }
}
