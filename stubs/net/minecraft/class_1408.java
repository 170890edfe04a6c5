// Stand-in for Minecraft's EntityNavigation (Yarn name), so that this mod runs without the game.
package net.minecraft;

/** Path following. Nothing in the mod starts a path (its mobs steer through their move controls), so there is none to follow. */
public class class_1408 {
    public class_1408(class_1308 entity, class_1937 world) {
    }

    public void method_6360() {
    }

    public void method_6340() {
    }
}
