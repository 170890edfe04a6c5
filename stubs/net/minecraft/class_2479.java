// Stand-in for Minecraft's NbtByteArray (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class class_2479 implements class_2520 {
    private final byte[] value;

    public class_2479(byte[] value) {
        this.value = value;
    }

    public byte[] getByteArray() { return value; }

    @Override public byte getType() { return BYTE_ARRAY_TYPE; }

    @Override public class_2520 copy() { return new class_2479(value.clone()); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (byte v : value) out.writeByte(v);
    }

    @Override
    public String asString() {
        StringBuilder sb = new StringBuilder("[B;");
        // Elements carry no B suffix here ("[B;1,2]"), unlike the game's SNBT form "[B;1B,2B]".
        for (int i = 0; i < value.length; i++) sb.append(i == 0 ? "" : ",").append(value[i]);
        return sb.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof class_2479 a && Arrays.equals(a.value, value); }

    @Override public int hashCode() { return Arrays.hashCode(value); }

    @Override public String toString() { return asString(); }
}
