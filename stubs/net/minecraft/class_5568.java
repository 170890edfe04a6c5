// Stand-in for Minecraft's EntityLike (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.UUID;

public interface class_5568 {
    int method_5628();

    UUID method_5667();

    class_238 method_5829();

    class_2338 method_24515();
}
