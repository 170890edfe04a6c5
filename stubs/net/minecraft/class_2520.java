// Stand-in for Minecraft's NbtElement (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte END_TYPE = 0;
    byte BYTE_TYPE = 1;
    byte SHORT_TYPE = 2;
    byte INT_TYPE = 3;
    byte LONG_TYPE = 4;
    byte FLOAT_TYPE = 5;
    byte DOUBLE_TYPE = 6;
    byte BYTE_ARRAY_TYPE = 7;
    byte STRING_TYPE = 8;
    byte LIST_TYPE = 9;
    byte COMPOUND_TYPE = 10;
    byte INT_ARRAY_TYPE = 11;
    byte LONG_ARRAY_TYPE = 12;
    /** Matches any numeric type in contains(key, type). */
    int NUMBER_TYPE = 99;

    byte getType();

    class_2520 copy();

    /** Writes the payload (no type byte, no name) in the binary NBT format. */
    void write(DataOutput out) throws IOException;

    /** SNBT-like text; a string element gives its raw value. */
    String asString();

    /** SNBT-like text with strings quoted, as used inside lists and compounds. */
    static String toSnbt(class_2520 e) {
        return e instanceof class_2519 s ? '"' + s.asString().replace("\\", "\\\\").replace("\"", "\\\"") + '"' : e.asString();
    }
}
