// Stand-in for Minecraft's WorldView (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_4538 extends class_1922 {
    boolean method_8608();

    class_2791 getChunk(int chunkX, int chunkZ);

    default class_2791 method_22350(class_2338 pos) {
        return getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }
}
