// Stand-in for Minecraft's NbtList (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> value = new ArrayList<>();
    private byte type;

    /** Type id of the elements (END while the list has never held one). */
    public byte getHeldType() { return type; }

    private class_2520 checked(class_2520 e) {
        if (e.getType() == END_TYPE || type != END_TYPE && e.getType() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + e.getType() + " to list of " + type);
        type = e.getType();
        return e;
    }

    @Override public class_2520 get(int i) { return value.get(i); }

    @Override public int size() { return value.size(); }

    @Override public class_2520 set(int i, class_2520 e) { return value.set(i, checked(e)); }

    @Override public void add(int i, class_2520 e) { value.add(i, checked(e)); }

    /**
     * The held type is kept after the last element is removed, so an emptied list still refuses
     * other types; the game's NbtList resets its type to END when it becomes empty.
     */
    @Override public class_2520 remove(int i) { return value.remove(i); }

    private class_2520 at(int i) { return i >= 0 && i < value.size() ? value.get(i) : class_2491.INSTANCE; }

    public class_2487 method_10602(int i) { return at(i) instanceof class_2487 c ? c : new class_2487(); }

    public int method_10600(int i) { return at(i) instanceof class_2497 n ? n.value() : 0; }

    public double getDouble(int i) { return at(i) instanceof class_2489 n ? n.value() : 0; }

    public float getFloat(int i) { return at(i) instanceof class_2494 n ? n.value() : 0; }

    public String method_10608(int i) { return i >= 0 && i < value.size() ? value.get(i).asString() : ""; }

    @Override public byte getType() { return LIST_TYPE; }

    @Override
    public class_2499 copy() {
        class_2499 list = new class_2499();
        for (class_2520 e : value) list.add(e.copy());
        return list;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value.isEmpty() ? END_TYPE : type);
        out.writeInt(value.size());
        for (class_2520 e : value) e.write(out);
    }

    @Override
    public String asString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < value.size(); i++) sb.append(i == 0 ? "" : ",").append(class_2520.toSnbt(value.get(i)));
        return sb.append(']').toString();
    }

    @Override public String toString() { return asString(); }
}
