// Stand-in for Minecraft's StructureWorldAccess (Yarn name), so that this mod runs without the game.
package net.minecraft;

public interface class_5281 extends class_1936 {
}
