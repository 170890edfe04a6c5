// Stand-in for Minecraft's NbtByte (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2481(byte value) implements class_2514 {
    public static class_2481 of(byte value) { return new class_2481(value); }

    @Override public byte getType() { return BYTE_TYPE; }

    @Override public Number numberValue() { return value; }

    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
}
