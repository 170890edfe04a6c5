// Stand-in for Minecraft's ClientPlayPacketListener (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_2602 {
}
