// Stand-in for Minecraft's NbtEnd (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;

public final class class_2491 implements class_2520 {
    public static final class_2491 INSTANCE = new class_2491();

    private class_2491() {
    }

    @Override public byte getType() { return END_TYPE; }

    @Override public class_2520 copy() { return this; }

    @Override public void write(DataOutput out) {
    }

    @Override public String asString() { return "END"; }
}
