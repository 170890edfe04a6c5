// Stand-in for Minecraft's PacketByteBuf (Yarn name), so that this mod runs without the game.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.DuplicatedByteBuf;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A ByteBuf over the given buffer's bytes (netty's duplicate: all ByteBuf calls reach those bytes). */
@SuppressWarnings("deprecation")
public class class_2540 extends DuplicatedByteBuf {
    public class_2540(ByteBuf parent) {
        super(parent);
    }

    public class_2540 writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** VarInt byte length, then UTF-8 bytes. */
    public class_2540 method_10814(String s) {
        // Any length is written here, while Minecraft's writeString rejects a string over 32767
        // characters.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        int length = readVarInt();
        // Only the readable bytes bound the length here, while Minecraft's readString also fails
        // past 32767 characters.
        if (length < 0 || length > readableBytes()) throw new IllegalStateException("Invalid string length " + length);
        String s = toString(readerIndex(), length, StandardCharsets.UTF_8);
        skipBytes(length);
        return s;
    }

    public class_2540 method_10797(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    public class_2540 method_10807(class_2338 pos) {
        writeLong(pos.asLong());
        return this;
    }

    public class_2338 method_10811() {
        return class_2338.fromLong(readLong());
    }

    /** Binary NBT with its root type byte; null is written as a single END byte. */
    public class_2540 writeNbt(class_2487 nbt) {
        try {
            if (nbt == null) writeByte(class_2520.END_TYPE);
            else class_2507.write(nbt, new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public class_2487 readNbt() {
        if (getByte(readerIndex()) == class_2520.END_TYPE) {
            skipBytes(1);
            return null;
        }
        try {
            // No size limit applies here, while Minecraft reads packet NBT through a size tracker
            // capped at 2 MiB.
            return class_2507.read(new ByteBufInputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
