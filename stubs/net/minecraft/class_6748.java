// Stand-in for Minecraft's Blender (Yarn name): no blending with old chunks; it is passed along only.
package net.minecraft;

public class class_6748 {
}
