// Stand-in for Minecraft's Box (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    private static final double EPSILON = 1.0E-7;
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    public class_238(class_243 from, class_243 to) {
        this(from.field_1352, from.field_1351, from.field_1350, to.field_1352, to.field_1351, to.field_1350);
    }

    public double getMin(class_2350.class_2351 axis) { return axis.choose(minX, minY, minZ); }

    public double getMax(class_2350.class_2351 axis) { return axis.choose(maxX, maxY, maxZ); }

    public class_238 expand(double x, double y, double z) {
        return new class_238(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public class_238 method_1014(double value) { return expand(value, value, value); }

    /** Grows the box in the direction of the given movement only. */
    public class_238 stretch(double x, double y, double z) {
        return new class_238(minX + Math.min(x, 0), minY + Math.min(y, 0), minZ + Math.min(z, 0),
                maxX + Math.max(x, 0), maxY + Math.max(y, 0), maxZ + Math.max(z, 0));
    }

    public class_238 offset(double x, double y, double z) {
        return new class_238(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public class_238 offset(class_243 v) { return offset(v.field_1352, v.field_1351, v.field_1350); }

    public class_238 union(class_238 o) {
        return new class_238(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
                Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }

    public boolean intersects(class_238 o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean contains(class_243 v) { return contains(v.field_1352, v.field_1351, v.field_1350); }

    public class_243 getCenter() { return new class_243((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    /** The point where the segment from..to enters this box; empty if it misses or starts inside. */
    public Optional<class_243> raycast(class_243 from, class_243 to) {
        class_2350[] side = new class_2350[1];
        double t = entryFraction(from, to, side);
        return t < 0 ? Optional.empty() : Optional.of(from.method_35590(to, t));
    }

    /** Fraction of from..to at which the segment enters this box (side[0] = face entered), or -1. */
    double entryFraction(class_243 from, class_243 to, class_2350[] side) {
        double enter = -Double.MAX_VALUE, exit = Double.MAX_VALUE;
        for (class_2350.class_2351 axis : class_2350.class_2351.values()) {
            double f = axis.choose(from.field_1352, from.field_1351, from.field_1350);
            double d = axis.choose(to.field_1352, to.field_1351, to.field_1350) - f;
            double lo = getMin(axis), hi = getMax(axis);
            if (Math.abs(d) < EPSILON) {
                if (f < lo || f > hi) return -1;
                continue;
            }
            double t1 = ((d > 0 ? lo : hi) - f) / d, t2 = ((d > 0 ? hi : lo) - f) / d;
            if (t1 > enter) {
                enter = t1;
                side[0] = class_2350.from(axis, d > 0 ? -1 : 1);
            }
            exit = Math.min(exit, t2);
        }
        return enter >= 0 && enter <= 1 && enter <= exit ? enter : -1;
    }

    @Override
    public boolean equals(Object o) {
        // Compares with ==, so a box with a -0.0 edge equals one with 0.0 here and a NaN edge
        // never matches; the game compares each edge with Double.compare, which tells -0.0 from
        // 0.0 and matches NaN with NaN.
        return o instanceof class_238 b && b.minX == minX && b.minY == minY && b.minZ == minZ
                && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "Box[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
