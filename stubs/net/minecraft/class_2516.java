// Stand-in for Minecraft's NbtShort (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2516(short value) implements class_2514 {
    public static class_2516 of(short value) { return new class_2516(value); }

    @Override public byte getType() { return SHORT_TYPE; }

    @Override public Number numberValue() { return value; }

    @Override public void write(DataOutput out) throws IOException { out.writeShort(value); }
}
