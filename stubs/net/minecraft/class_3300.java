// Stand-in for Minecraft's ResourceManager (Yarn name), so that this mod runs without the game.
// Every namespace's resources are the classpath's assets/<namespace>/<path>.
package net.minecraft;

import java.net.URL;
import java.util.Optional;

public interface class_3300 extends class_5912 {
    @Override
    default Optional<class_3298> method_14486(class_2960 id) {
        // The first classpath match wins, with no pack overrides.
        URL url = class_3300.class.getClassLoader().getResource("assets/" + id.method_12836() + "/" + id.method_12832());
        return url == null ? Optional.empty() : Optional.of(new class_3298(url));
    }
}
