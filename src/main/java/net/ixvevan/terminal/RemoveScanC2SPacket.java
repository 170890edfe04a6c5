/*
 * Holds the channel identifier for the remove-scan client-to-server packet.
 */
package net.ixvevan.terminal;

import net.minecraft.class_2960;

public class RemoveScanC2SPacket {
    public static final class_2960 ID = new class_2960("fnaf_terminal", "remove_scan");
    public static void register() {
    }
}
