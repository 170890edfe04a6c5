// Stand-in for Minecraft's BiomeAccess (Yarn name): biomes are not modelled; only a parameter type.
package net.minecraft;

public class class_4543 {
}
