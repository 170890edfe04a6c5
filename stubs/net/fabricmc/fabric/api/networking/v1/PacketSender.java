// Stand-in for Fabric API's PacketSender, so that this mod runs without the game.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * Fabric API's PacketSender has further send methods.
 */
@FunctionalInterface
public interface PacketSender {
    void sendPacket(class_2960 id, class_2540 buf);
}
