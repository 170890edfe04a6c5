// Stand-in for Minecraft's PlayerInventory (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.Arrays;
import java.util.Objects;

/** Slots 0-35 main (0-8 hotbar), 36-39 armor (feet, legs, chest, head), 40 off hand. */
public class class_1661 implements class_1263 {
    public static final int MAIN_SIZE = 36;
    public static final int OFF_HAND_SLOT = 40;
    private final class_1799[] stacks = new class_1799[41];
    /** The server's stacks as last copied by {@link #clone}. */
    private final class_1799[] synced = new class_1799[41];
    public final class_1657 field_7546;
    public int field_7545;

    public class_1661(class_1657 player) {
        field_7546 = player;
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override public int method_5439() { return stacks.length; }
    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037; }
    @Override public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }

    public class_1799 getMainHandStack() {
        return field_7545 >= 0 && field_7545 < 9 ? stacks[field_7545] : class_1799.field_8037;
    }

    public boolean method_7394(class_1799 stack) {
        return method_7367(-1, stack);
    }

    /** Puts {@code stack} into {@code slot} (-1: wherever it fits) while that makes progress; true when all of it went in. */
    public boolean method_7367(int slot, class_1799 stack) {
        // Unlike the game, a damaged item is not sent straight to an empty slot.
        if (stack.method_7960()) return false;
        int before;
        do {
            before = stack.method_7947();
            stack.method_7939(slot == -1 ? method_7366(stack) : addStack(slot, stack));
        } while (!stack.method_7960() && stack.method_7947() < before);
        return stack.method_7960();
    }

    /** Adds what fits into one slot: the held stack, the off hand or a main stack of the same item with room, else the first empty main slot. Returns the count left. */
    public int method_7366(class_1799 stack) {
        int slot = -1;
        if (hasRoomFor(getMainHandStack(), stack)) slot = field_7545;
        else if (hasRoomFor(stacks[OFF_HAND_SLOT], stack)) slot = OFF_HAND_SLOT;
        for (int i = 0; i < MAIN_SIZE && slot == -1; i++) if (hasRoomFor(stacks[i], stack)) slot = i;
        for (int i = 0; i < MAIN_SIZE && slot == -1; i++) if (stacks[i].method_7960()) slot = i;
        return slot == -1 ? stack.method_7947() : addStack(slot, stack);
    }

    private int addStack(int slot, class_1799 stack) {
        class_1799 current = stacks[slot];
        if (!current.method_7960() && !canCombine(current, stack)) return stack.method_7947();
        int move = Math.min(stack.method_7947(), stack.getMaxCount() - (current.method_7960() ? 0 : current.method_7947()));
        if (move <= 0) return stack.method_7947();
        if (current.method_7960()) {
            current = stack.method_7972();
            current.method_7939(move);
            stacks[slot] = current;
        } else {
            current.method_7939(current.method_7947() + move);
        }
        return stack.method_7947() - move;
    }

    private static boolean hasRoomFor(class_1799 existing, class_1799 stack) {
        return !existing.method_7960() && canCombine(existing, stack) && existing.method_7947() < existing.getMaxCount();
    }

    private static boolean canCombine(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && Objects.equals(a.method_7969(), b.method_7969());
    }

    /** Item.inventoryTick for every stack, each player tick. */
    public void updateItems() {
        for (int i = 0; i < stacks.length; i++) {
            class_1799 s = stacks[i];
            if (!s.method_7960()) s.method_7909().method_7888(s, field_7546.method_37908(), field_7546, i, i == field_7545);
        }
    }

    /** Throws every stack out around the player (death). */
    public void dropAll() {
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].method_7960()) continue;
            field_7546.method_7329(stacks[i], true, false);
            stacks[i] = class_1799.field_8037;
        }
    }

    /** Each non-empty stack as a compound with its "Slot". */
    public class_2499 writeNbt(class_2499 list) {
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].method_7960()) continue;
            class_2487 nbt = stacks[i].method_7953(new class_2487());
            // The game stores Slot as a byte, with armor at 100-103 and the off hand at 150; here
            // it is the plain index as an int.
            nbt.method_10569("Slot", i);
            list.add(nbt);
        }
        return list;
    }

    public void readNbt(class_2499 list) {
        Arrays.fill(stacks, class_1799.field_8037);
        for (int i = 0; i < list.size(); i++) {
            class_2487 nbt = list.method_10602(i);
            int slot = nbt.method_10550("Slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = class_1799.method_7915(nbt);
        }
    }

    /**
     * Makes this inventory a copy of {@code other} (the client player's mirror). As the game's inventory sync, only
     * slots whose server stack changed since the last copy are sent, so the client's own changes to a stack stay.
     */
    public void clone(class_1661 other) {
        for (int i = 0; i < stacks.length; i++) {
            if (synced[i] != null && class_1799.method_7973(synced[i], other.stacks[i])) continue;
            stacks[i] = other.stacks[i].method_7972();
            synced[i] = other.stacks[i].method_7972();
        }
        field_7545 = other.field_7545;
    }
}
