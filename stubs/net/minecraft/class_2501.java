// Stand-in for Minecraft's NbtLongArray (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class class_2501 implements class_2520 {
    private final long[] value;

    public class_2501(long[] value) {
        this.value = value;
    }

    public long[] getLongArray() { return value; }

    @Override public byte getType() { return LONG_ARRAY_TYPE; }

    @Override public class_2520 copy() { return new class_2501(value.clone()); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value) out.writeLong(v);
    }

    @Override
    public String asString() {
        StringBuilder sb = new StringBuilder("[L;");
        // Elements carry no L suffix here ("[L;1,2]"), unlike the game's SNBT form "[L;1L,2L]".
        for (int i = 0; i < value.length; i++) sb.append(i == 0 ? "" : ",").append(value[i]);
        return sb.append(']').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof class_2501 a && Arrays.equals(a.value, value); }

    @Override public int hashCode() { return Arrays.hashCode(value); }

    @Override public String toString() { return asString(); }
}
