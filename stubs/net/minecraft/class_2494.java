// Stand-in for Minecraft's NbtFloat (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2494(float value) implements class_2514 {
    public static class_2494 of(float value) { return new class_2494(value); }

    @Override public byte getType() { return FLOAT_TYPE; }

    @Override public Number numberValue() { return value; }

    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }
}
