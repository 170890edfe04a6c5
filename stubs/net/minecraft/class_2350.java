// Stand-in for Minecraft's Direction (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public enum class_2350 {
    @Named("DOWN") field_11033("down", 0, -1, 0, -1),
    @Named("UP") field_11036("up", 0, 1, 0, -1),
    @Named("NORTH") field_11043("north", 0, 0, -1, 2),
    @Named("SOUTH") field_11035("south", 0, 0, 1, 0),
    @Named("WEST") field_11039("west", -1, 0, 0, 1),
    @Named("EAST") field_11034("east", 1, 0, 0, 3);

    private final String id;
    private final class_2382 vector;
    private final int horizontal;

    class_2350(String id, int x, int y, int z, int horizontal) {
        this.id = id;
        this.vector = new class_2382(x, y, z);
        this.horizontal = horizontal;
    }

    /** Lower-case name as in block state properties ("north"). */
    public String getName() { return id; }

    public class_2382 method_10163() { return vector; }

    public int getOffsetX() { return vector.method_10263(); }

    public int getOffsetY() { return vector.method_10264(); }

    public int getOffsetZ() { return vector.method_10260(); }

    public class_2350 method_10153() { return values()[ordinal() ^ 1]; }

    public class_2351 getAxis() {
        return getOffsetX() != 0 ? class_2351.field_11048 : getOffsetY() != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    /** Horizontal index: SOUTH 0, WEST 1, NORTH 2, EAST 3; -1 for UP and DOWN. */
    public int getHorizontal() { return horizontal; }

    public static class_2350 fromHorizontal(int index) {
        // Wraps the index by its low two bits, so -1 gives EAST (index 3); the game takes the
        // absolute remainder by 4, so -1 gives WEST there. Both agree for any index of 0 and up.
        return new class_2350[] {field_11035, field_11039, field_11043, field_11034}[index & 3];
    }

    /** The horizontal direction a yaw (degrees) faces. */
    public static class_2350 fromRotation(double yaw) {
        return fromHorizontal(class_3532.floor(yaw / 90.0 + 0.5));
    }

    public float asRotation() { return (horizontal & 3) * 90.0F; }

    public class_2350 rotateYClockwise() { return rotateY(1); }

    public class_2350 rotateYCounterclockwise() { return rotateY(3); }

    private class_2350 rotateY(int quarterTurns) {
        if (horizontal < 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return fromHorizontal(horizontal + quarterTurns);
    }

    /** The direction closest to the given vector. */
    public static class_2350 getFacing(double x, double y, double z) {
        class_2350 best = field_11043;
        // Starting from the lowest double means a zero vector gives DOWN, the first value whose
        // dot product of 0 beats it; the game starts from the smallest positive float and returns
        // NORTH when no dot product is positive.
        double max = -Double.MAX_VALUE;
        for (class_2350 d : values()) {
            double dot = x * d.getOffsetX() + y * d.getOffsetY() + z * d.getOffsetZ();
            if (dot > max) {
                max = dot;
                best = d;
            }
        }
        return best;
    }

    /** The direction along an axis, positive or negative by the sign given. */
    public static class_2350 from(class_2351 axis, int sign) {
        return switch (axis) {
            case field_11048 -> sign > 0 ? field_11034 : field_11039;
            case field_11052 -> sign > 0 ? field_11036 : field_11033;
            case field_11051 -> sign > 0 ? field_11035 : field_11043;
        };
    }

    public enum class_2353 implements Iterable<class_2350>, Predicate<class_2350> {
        @Named("HORIZONTAL") field_11062(field_11043, field_11034, field_11035, field_11039);

        private final List<class_2350> directions;

        class_2353(class_2350... directions) {
            this.directions = Arrays.asList(directions);
        }

        public class_2350 method_10183(class_5819 random) {
            return directions.get(random.method_43048(directions.size()));
        }

        @Override
        public boolean test(class_2350 d) { return directions.contains(d); }

        @Override
        public Iterator<class_2350> iterator() { return directions.iterator(); }
    }

    public enum class_2351 {
        @Named("X") field_11048,
        @Named("Y") field_11052,
        @Named("Z") field_11051;

        /** Lower-case name as in block state properties ("y"). */
        public String getName() {
            return switch (this) {
                case field_11048 -> "x";
                case field_11052 -> "y";
                case field_11051 -> "z";
            };
        }

        public double choose(double x, double y, double z) {
            return switch (this) {
                case field_11048 -> x;
                case field_11052 -> y;
                case field_11051 -> z;
            };
        }
    }
}
