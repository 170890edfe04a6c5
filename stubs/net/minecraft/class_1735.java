// Stand-in for Minecraft's Slot (Yarn name), so that this mod runs without the game.
package net.minecraft;

public class class_1735 {
    private final int index;
    public final class_1263 field_7871;
    public int field_7874;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public int method_34266() { return index; }

    public class_1799 method_7677() { return field_7871.method_5438(index); }

    public boolean method_7681() { return !method_7677().method_7960(); }

    public void method_7673(class_1799 stack) {
        field_7871.method_5447(index, stack);
        method_7668();
    }

    public void method_7668() { field_7871.method_5431(); }

    public boolean method_7680(class_1799 stack) { return true; }

    public boolean method_7682() { return true; }

    /**
     * Fixed at 64 here; the game asks the inventory for its max count per stack.
     */
    public int method_7675() { return 64; }

    public int method_7676(class_1799 stack) { return Math.min(method_7675(), stack.getMaxCount()); }

    public void method_7667(class_1657 player, class_1799 stack) { method_7668(); }

    // Puts up to count items of stack into this slot; returns what is left of stack.
    public class_1799 method_32756(class_1799 stack, int count) {
        if (stack.method_7960() || !method_7680(stack)) return stack;
        class_1799 current = method_7677();
        int n = Math.min(Math.min(count, stack.method_7947()), method_7676(stack) - current.method_7947());
        if (current.method_7960()) {
            method_7673(stack.split(n));
        } else if (class_1799.canCombine(current, stack)) {
            stack.decrement(n);
            current.increment(n);
            method_7673(current);
        }
        return stack;
    }
}
