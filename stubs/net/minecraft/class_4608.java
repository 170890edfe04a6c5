// Stand-in for Minecraft's OverlayTexture (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_4608 {
    /** No hurt tint, no white flash: u 0, v 10 packed as u | v << 16. */
    public static final int field_21444 = 10 << 16;
}
