// Stand-in for Minecraft's BlockView (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_1922 extends class_5539 {
    class_2586 method_8321(class_2338 pos);

    class_2680 method_8320(class_2338 pos);

    default class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    /** Walks the cells the segment crosses, in order, and returns the first hit of the context's shape. */
    default class_3965 method_17742(class_3959 context) {
        class_243 start = context.getStart();
        class_243 end = context.getEnd();
        class_243 d = end.method_1020(start);
        if (d.method_1027() > 1.0E-14) {
            int x = class_3532.floor(start.field_1352), y = class_3532.floor(start.field_1351), z = class_3532.floor(start.field_1350);
            int stepX = (int) Math.signum(d.field_1352), stepY = (int) Math.signum(d.field_1351), stepZ = (int) Math.signum(d.field_1350);
            double dtX = stepX == 0 ? Double.MAX_VALUE : stepX / d.field_1352;
            double dtY = stepY == 0 ? Double.MAX_VALUE : stepY / d.field_1351;
            double dtZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / d.field_1350;
            double tX = stepX == 0 ? Double.MAX_VALUE : dtX * (stepX > 0 ? x + 1 - start.field_1352 : start.field_1352 - x);
            double tY = stepY == 0 ? Double.MAX_VALUE : dtY * (stepY > 0 ? y + 1 - start.field_1351 : start.field_1351 - y);
            double tZ = stepZ == 0 ? Double.MAX_VALUE : dtZ * (stepZ > 0 ? z + 1 - start.field_1350 : start.field_1350 - z);
            while (true) {
                class_2338 pos = new class_2338(x, y, z);
                // Only the block shape is tested here, while the game also raycasts the context's
                // fluid shape and keeps the nearer hit.
                class_3965 hit = context.getBlockShape(method_8320(pos), this, pos).raycast(start, end, pos);
                if (hit != null) return hit;
                if (tX > 1 && tY > 1 && tZ > 1) break;
                if (tX < tY && tX < tZ) {
                    x += stepX;
                    tX += dtX;
                } else if (tY < tZ) {
                    y += stepY;
                    tY += dtY;
                } else {
                    z += stepZ;
                    tZ += dtZ;
                }
            }
        }
        // The miss side here faces from start toward end, while the game takes it from end back to
        // start, so the two give opposite sides.
        return class_3965.createMissed(end, class_2350.getFacing(d.field_1352, d.field_1351, d.field_1350), class_2338.ofFloored(end.field_1352, end.field_1351, end.field_1350));
    }
}
