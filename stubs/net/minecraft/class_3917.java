// Stand-in for Minecraft's ScreenHandlerType (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_3917<T extends class_1703> {
}
