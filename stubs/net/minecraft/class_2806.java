// Stand-in for Minecraft's ChunkStatus (Yarn name): chunks are handed out fully generated, so FULL is the only one.
package net.minecraft;

public final class class_2806 {
    public static final class_2806 field_12803 = new class_2806();

    private class_2806() {
    }
}
