// Stand-in for Minecraft's MusicTracker (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_1142 {
    // The stand-in plays no vanilla music, so there is nothing to stop.
    public void method_4859() { }
}
