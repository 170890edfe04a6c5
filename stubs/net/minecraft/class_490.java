// Stand-in for Minecraft's InventoryScreen (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Quaternionf;

public class class_490 {
    public record DrawnEntity(class_1309 entity, int x, int y, int size, Quaternionf rotation) {}

    // Entities drawn in the current frame (the client clears it when a frame starts); nothing is rendered.
    public static final List<DrawnEntity> DRAWN = new ArrayList<>();

    public static void method_48472(class_332 context, int x, int y, int size, Quaternionf rotation, Quaternionf cameraRotation, class_1309 entity) {
        DRAWN.add(new DrawnEntity(entity, x, y, size, rotation));
    }
}
