// Stand-in for Minecraft's NbtInt (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2497(int value) implements class_2514 {
    public static class_2497 method_23247(int value) { return new class_2497(value); }

    @Override public byte getType() { return INT_TYPE; }

    @Override public Number numberValue() { return value; }

    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
}
