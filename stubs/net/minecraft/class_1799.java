// Stand-in for Minecraft's ItemStack (Yarn name): an item, a count and an optional NBT tag.
package net.minecraft;

import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public static class_1799 method_7915(class_2487 nbt) {
        class_1792 item = class_7923.field_41178.method_10223(new class_2960(nbt.method_10558("id")));
        class_1799 stack = new class_1799(item, nbt.getByte("Count"));
        if (nbt.method_10573("tag", 10)) stack.nbt = nbt.method_10562("tag").copy();
        return stack;
    }

    public class_2487 method_7953(class_2487 nbt) {
        nbt.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
        nbt.putByte("Count", (byte) count);
        if (this.nbt != null) nbt.method_10566("tag", this.nbt.copy());
        return nbt;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.AIR || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.AIR : item;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void increment(int amount) {
        method_7939(count + amount);
    }

    public void decrement(int amount) {
        increment(-amount);
    }

    public int getMaxCount() {
        return method_7909().getMaxCount();
    }

    /** Takes up to {@code amount} off this stack and returns them as a stack of their own. */
    public class_1799 split(int amount) {
        int n = Math.min(amount, method_7947());
        class_1799 part = method_7972();
        part.method_7939(n);
        decrement(n);
        return part;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        if (nbt != null) copy.nbt = nbt.copy();
        return copy;
    }

    public boolean method_7985() {
        return !method_7960() && nbt != null && !nbt.isEmpty();
    }

    public class_2487 method_7969() {
        return nbt;
    }

    public class_2487 method_7948() {
        if (nbt == null) nbt = new class_2487();
        return nbt;
    }

    public void method_7980(class_2487 nbt) {
        this.nbt = nbt;
    }

    /** Same item, count and tag (two empty stacks are equal). */
    public static boolean method_7973(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) return a.method_7960() && b.method_7960();
        return a.count == b.count && canCombine(a, b);
    }

    /** Same item and tag, so the two could share one stack. */
    public static boolean canCombine(class_1799 a, class_1799 b) {
        // An empty tag counts as no tag here, while the game compares the raw tags, so there an
        // empty compound and null differ.
        return a.method_7909() == b.method_7909() && Objects.equals(a.method_7985() ? a.nbt : null, b.method_7985() ? b.nbt : null);
    }

    public String getTranslationKey() {
        return method_7909().getTranslationKey();
    }

    public class_2561 method_7964() {
        // A custom name in the stack's display tag is ignored here, though the game shows it in
        // place of the translated name.
        return class_2561.method_43471(getTranslationKey());
    }

    // ── the game's paths into the item ──

    public class_1271<class_1799> use(class_1937 world, class_1657 user, class_1268 hand) {
        return method_7909().method_7836(world, user, hand);
    }

    public class_1269 useOnBlock(class_1838 context) {
        // This forwards straight to the item, while the game first applies adventure-mode
        // placement rules and counts the use in the player's statistics.
        return method_7909().method_7884(context);
    }

    public void usageTick(class_1937 world, class_1309 user, int remainingUseTicks) {
        method_7909().method_7852(world, user, this, remainingUseTicks);
    }

    public class_1799 finishUsing(class_1937 world, class_1309 user) {
        return method_7909().method_7861(this, world, user);
    }

    public int getMaxUseTime() {
        return method_7909().method_7881(this);
    }

    public class_1839 getUseAction() {
        return method_7909().method_7853(this);
    }

    public void inventoryTick(class_1937 world, class_1297 entity, int slot, boolean selected) {
        if (!method_7960()) method_7909().method_7888(this, world, entity, slot, selected);
    }

    public float getMiningSpeedMultiplier(class_2680 state) {
        return method_7909().method_7865(this, state);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
