// Stand-in for Minecraft's ResourcePackManager (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.List;

public class class_3283 {
    // The game's own pack and Fabric's pack of every mod's resources, which the stand-in reads from the classpath.
    public List<String> getEnabledNames() {
        // Fixed here; the game lists the packs the player enabled.
        return List.of("vanilla", "fabric");
    }
}
