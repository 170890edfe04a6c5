// Stand-in for Minecraft's EntityView (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public interface class_1924 {
    /** Entities (not removed) whose bounding box intersects {@code box}, other than {@code except}. */
    List<class_1297> getOtherEntities(class_1297 except, class_238 box, Predicate<? super class_1297> predicate);

    List<? extends class_1657> getPlayers();

    default <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (class_1297 e : getOtherEntities(null, box, e -> type.isInstance(e) && predicate.test(type.cast(e)))) result.add(type.cast(e));
        return result;
    }

    default class_1657 method_8604(double x, double y, double z, double maxDistance, Predicate<class_1297> predicate) {
        class_1657 closest = null;
        double best = -1;
        for (class_1657 player : getPlayers()) {
            if (predicate != null && !predicate.test(player)) continue;
            double d = player.method_19538().squaredDistanceTo(x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && (best < 0 || d < best)) {
                best = d;
                closest = player;
            }
        }
        return closest;
    }

    default class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
        // ignoreCreative is ignored here and only spectators are left out, while the game also
        // skips creative players when it is true.
        return method_8604(x, y, z, maxDistance, e -> !e.method_7325());
    }
}
