// Stand-in for Minecraft's VoxelShape (Yarn name): a list of boxes in block-local coordinates, so that this mod runs without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_265 {
    private static final double EPSILON = 1.0E-7;
    private final List<class_238> boxes;

    class_265(List<class_238> boxes) {
        this.boxes = Collections.unmodifiableList(boxes);
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<class_238> getBoundingBoxes() { return boxes; }

    /** The box around all boxes; an empty shape has none. */
    public class_238 getBoundingBox() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape");
        return boxes.stream().reduce(class_238::union).get();
    }

    public class_265 method_1096(double x, double y, double z) {
        List<class_238> moved = new ArrayList<>();
        for (class_238 b : boxes) moved.add(b.offset(x, y, z));
        return new class_265(moved);
    }

    /**
     * How far a box may move along axis (up to maxDist, signed) before touching this shape, counting only the
     * boxes it overlaps on the other two axes and lies before (as entity movement collides).
     */
    public double calculateMaxDistance(class_2350.class_2351 axis, class_238 box, double maxDist) {
        for (class_238 b : boxes) {
            boolean overlaps = true;
            for (class_2350.class_2351 other : class_2350.class_2351.values()) {
                if (other != axis && !(b.getMax(other) > box.getMin(other) + EPSILON && b.getMin(other) < box.getMax(other) - EPSILON)) overlaps = false;
            }
            if (!overlaps) continue;
            if (maxDist > 0 && b.getMin(axis) >= box.getMax(axis) - EPSILON) maxDist = Math.min(maxDist, b.getMin(axis) - box.getMax(axis));
            else if (maxDist < 0 && b.getMax(axis) <= box.getMin(axis) + EPSILON) maxDist = Math.max(maxDist, b.getMax(axis) - box.getMin(axis));
        }
        return maxDist;
    }

    /** The first hit of the segment start..end with this shape placed at pos, or null. */
    public class_3965 raycast(class_243 start, class_243 end, class_2338 pos) {
        if (boxes.isEmpty()) return null;
        class_243 delta = end.method_1020(start);
        if (delta.method_1027() < EPSILON) return null;
        class_243 local = start.subtract(pos.method_10263(), pos.method_10264(), pos.method_10260());
        for (class_238 b : boxes) {
            if (b.contains(local))
                return new class_3965(start, class_2350.getFacing(delta.field_1352, delta.field_1351, delta.field_1350).method_10153(), pos, true);
        }
        class_243 localEnd = local.method_1019(delta);
        double best = 2;
        class_2350 bestSide = null;
        class_2350[] side = new class_2350[1];
        for (class_238 b : boxes) {
            double t = b.entryFraction(local, localEnd, side);
            if (t >= 0 && t < best) {
                best = t;
                bestSide = side[0];
            }
        }
        return bestSide == null ? null : new class_3965(start.method_35590(end, best), bestSide, pos, false);
    }
}
