// Stand-in for Minecraft's NoiseConfig (Yarn name): vanilla noise is not modelled; it is passed along only.
package net.minecraft;

public class class_7138 {
}
