// Stand-in for Minecraft's TrackedDataHandler (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_2941<T> {
    /** A copy safe to hand to another tracker (mutable values such as stacks are copied). */
    T copy(T value);
}
