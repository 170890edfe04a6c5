// Stand-in for Minecraft's VoxelShapes (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_259 {
    private static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 FULL_CUBE = cuboid(0, 0, 0, 1, 1, 1);

    private class_259() {
    }

    public static class_265 method_1073() { return EMPTY; }

    public static class_265 fullCube() { return FULL_CUBE; }

    public static class_265 cuboid(double x1, double y1, double z1, double x2, double y2, double z2) {
        return cuboid(new class_238(x1, y1, z1, x2, y2, z2));
    }

    public static class_265 cuboid(class_238 box) { return new class_265(List.of(box)); }

    public static class_265 method_1084(class_265 a, class_265 b) {
        if (a.isEmpty()) return b;
        if (b.isEmpty()) return a;
        // Boxes are only joined into one list, so overlaps stay, while Minecraft's union merges
        // the shapes and simplifies them.
        List<class_238> boxes = new ArrayList<>(a.getBoundingBoxes());
        boxes.addAll(b.getBoundingBoxes());
        return new class_265(boxes);
    }
}
