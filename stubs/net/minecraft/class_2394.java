// Stand-in for Minecraft's ParticleEffect (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_2394 {
    class_2396<?> getType();
}
