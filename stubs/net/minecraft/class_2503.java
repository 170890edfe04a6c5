// Stand-in for Minecraft's NbtLong (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2503(long value) implements class_2514 {
    public static class_2503 of(long value) { return new class_2503(value); }

    @Override public byte getType() { return LONG_TYPE; }

    @Override public Number numberValue() { return value; }

    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
}
