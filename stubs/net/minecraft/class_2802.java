// Stand-in for Minecraft's ChunkManager (Yarn name), so that this mod runs without the game.
package net.minecraft;

public abstract class class_2802 {
    public abstract class_2791 method_12121(int x, int z, class_2806 leastStatus, boolean create);
}
