// Stand-in for Minecraft's Waterloggable (Yarn name), so that this mod runs without the game.
package net.minecraft;

/**
 * Marker only: vanilla Waterloggable also brings its fluid fill and drain defaults.
 */
public interface class_3737 {
}
