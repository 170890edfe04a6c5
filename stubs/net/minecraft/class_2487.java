// Stand-in for Minecraft's NbtCompound (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    /**
     * A LinkedHashMap keeps insertion order, so getKeys, write and asString list entries in the
     * order they were put; the game's NbtCompound keeps its entries in a HashMap, so its order
     * follows the hashes.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 element) { return entries.put(key, element); }

    public class_2520 get(String key) { return entries.get(key); }

    /** Type id of the entry, END when absent. */
    public byte getType(String key) {
        class_2520 e = entries.get(key);
        return e == null ? END_TYPE : e.getType();
    }

    public Set<String> getKeys() { return entries.keySet(); }

    public void remove(String key) { entries.remove(key); }

    public boolean isEmpty() { return entries.isEmpty(); }

    public int getSize() { return entries.size(); }

    public boolean method_10545(String key) { return entries.containsKey(key); }

    /** True when the entry has the type; NUMBER_TYPE (99) matches any number. */
    public boolean method_10573(String key, int type) {
        byte t = getType(key);
        return t == type || type == NUMBER_TYPE && entries.get(key) instanceof class_2514;
    }

    public void putByte(String key, byte v) { entries.put(key, class_2481.of(v)); }

    public void putShort(String key, short v) { entries.put(key, class_2516.of(v)); }

    public void method_10569(String key, int v) { entries.put(key, class_2497.method_23247(v)); }

    public void putLong(String key, long v) { entries.put(key, class_2503.of(v)); }

    public void method_10548(String key, float v) { entries.put(key, class_2494.of(v)); }

    public void method_10549(String key, double v) { entries.put(key, class_2489.of(v)); }

    public void method_10556(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }

    public void method_10582(String key, String v) { entries.put(key, class_2519.method_23256(v)); }

    public void method_10539(String key, int[] v) { entries.put(key, new class_2495(v)); }

    public void method_25927(String key, UUID uuid) {
        long hi = uuid.getMostSignificantBits(), lo = uuid.getLeastSignificantBits();
        method_10539(key, new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    private class_2514 number(String key) {
        return entries.get(key) instanceof class_2514 n ? n : class_2481.of((byte) 0);
    }

    public byte getByte(String key) { return number(key).byteValue(); }

    public short getShort(String key) { return number(key).shortValue(); }

    public int method_10550(String key) { return number(key).intValue(); }

    public long getLong(String key) { return number(key).longValue(); }

    public float method_10583(String key) { return number(key).floatValue(); }

    public double method_10574(String key) { return number(key).doubleValue(); }

    public boolean method_10577(String key) { return getByte(key) != 0; }

    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.value() : ""; }

    public int[] method_10561(String key) { return entries.get(key) instanceof class_2495 a ? a.getIntArray() : new int[0]; }

    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }

    /** The list under key if its elements have the given type (or it is empty), else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.getHeldType() == type)) return list;
        return new class_2499();
    }

    public boolean method_25928(String key) {
        return entries.get(key) instanceof class_2495 a && a.getIntArray().length == 4;
    }

    public UUID method_25926(String key) {
        int[] a = method_10561(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override public byte getType() { return COMPOUND_TYPE; }

    @Override
    public class_2487 copy() {
        class_2487 c = new class_2487();
        entries.forEach((k, v) -> c.entries.put(k, v.copy()));
        return c;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().getType());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(END_TYPE);
    }

    @Override
    public String asString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys are written as they stand, even with spaces or other characters that the game's
        // SNBT writer would wrap in quotes.
        entries.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(class_2520.toSnbt(v)));
        return sb.append('}').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }

    @Override public int hashCode() { return entries.hashCode(); }

    @Override public String toString() { return asString(); }
}
