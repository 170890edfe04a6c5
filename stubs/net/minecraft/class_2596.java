// Stand-in for Minecraft's Packet (Yarn name): a packet for a listener of type T.
package net.minecraft;

public interface class_2596<T extends class_2602> {
}
