// Stand-in for Minecraft's NbtIo (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private class_2507() {
    }

    /** Reads a gzip-compressed binary NBT file (level.dat, structure templates). */
    public static class_2487 method_10629(InputStream stream) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) {
            return read(in);
        }
    }

    public static class_2487 readCompressed(File file) throws IOException {
        return method_10629(new FileInputStream(file));
    }

    public static void writeCompressed(class_2487 nbt, OutputStream stream) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)))) {
            write(nbt, out);
        }
    }

    public static void writeCompressed(class_2487 nbt, File file) throws IOException {
        writeCompressed(nbt, new FileOutputStream(file));
    }

    /** Reads an uncompressed root compound (type byte, empty name, payload). */
    public static class_2487 read(DataInput in) throws IOException {
        if (in.readByte() != class_2520.COMPOUND_TYPE) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (class_2487) readElement(class_2520.COMPOUND_TYPE, in);
    }

    public static void write(class_2487 nbt, DataOutput out) throws IOException {
        out.writeByte(class_2520.COMPOUND_TYPE);
        out.writeUTF("");
        nbt.write(out);
    }

    /**
     * Lists and compounds recurse here with no depth limit, unlike the game, which throws once
     * nesting goes past 512 levels.
     */
    static class_2520 readElement(byte type, DataInput in) throws IOException {
        switch (type) {
            case class_2520.END_TYPE: return class_2491.INSTANCE;
            case class_2520.BYTE_TYPE: return class_2481.of(in.readByte());
            case class_2520.SHORT_TYPE: return class_2516.of(in.readShort());
            case class_2520.INT_TYPE: return class_2497.method_23247(in.readInt());
            case class_2520.LONG_TYPE: return class_2503.of(in.readLong());
            case class_2520.FLOAT_TYPE: return class_2494.of(in.readFloat());
            case class_2520.DOUBLE_TYPE: return class_2489.of(in.readDouble());
            case class_2520.STRING_TYPE: return class_2519.method_23256(in.readUTF());
            case class_2520.BYTE_ARRAY_TYPE: {
                byte[] a = new byte[in.readInt()];
                in.readFully(a);
                return new class_2479(a);
            }
            case class_2520.INT_ARRAY_TYPE: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new class_2495(a);
            }
            case class_2520.LONG_ARRAY_TYPE: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new class_2501(a);
            }
            case class_2520.LIST_TYPE: {
                byte elementType = in.readByte();
                int size = in.readInt();
                if (elementType == class_2520.END_TYPE && size > 0) throw new IOException("Missing type on ListTag");
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) list.add(readElement(elementType, in));
                return list;
            }
            case class_2520.COMPOUND_TYPE: {
                class_2487 c = new class_2487();
                for (byte t; (t = in.readByte()) != class_2520.END_TYPE; ) {
                    String key = in.readUTF();
                    c.method_10566(key, readElement(t, in));
                }
                return c;
            }
            default: throw new IOException("Invalid NBT type " + type);
        }
    }
}
