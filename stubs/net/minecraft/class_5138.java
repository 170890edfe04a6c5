// Stand-in for Minecraft's StructureAccessor (Yarn name): structures are not modelled; it is passed along only.
package net.minecraft;

public class class_5138 {
}
