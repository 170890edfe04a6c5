// Stand-in for Minecraft's NbtDouble (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2489(double value) implements class_2514 {
    public static class_2489 of(double value) { return new class_2489(value); }

    @Override public byte getType() { return DOUBLE_TYPE; }

    @Override public Number numberValue() { return value; }

    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
}
