// Stand-in for Minecraft's ScreenHandler (Yarn name), so that this mod runs without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.field_7763 = syncId;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) { return field_7761.get(index); }

    public class_1799 method_34255() { return cursorStack; }

    public void method_34254(class_1799 stack) { cursorStack = stack; }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);

    // Left click (button 0) takes or puts the whole stack, right click half of it or one item; shift-click quick-moves.
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Unlike the game, this stub does not handle a click outside the window (index -999, which
        // there drops the cursor stack), so method_7611 gets that index.
        class_1735 slot = method_7611(slotIndex);
        if (actionType == class_1713.field_7794) {
            class_1799 moved = method_7601(player, slotIndex);
            while (!moved.method_7960() && class_1799.canCombine(slot.method_7677(), moved)) moved = method_7601(player, slotIndex);
            return;
        }
        class_1799 slotStack = slot.method_7677();
        boolean left = button == 0;
        if (slotStack.method_7960()) {
            if (!cursorStack.method_7960()) cursorStack = slot.method_32756(cursorStack, left ? cursorStack.method_7947() : 1);
        } else if (cursorStack.method_7960()) {
            // Unlike the game, which checks the slot's canTakeItems first, this stub takes from
            // the slot without calling method_7682.
            cursorStack = slotStack.split(left ? slotStack.method_7947() : (slotStack.method_7947() + 1) / 2);
            if (slotStack.method_7960()) slot.method_7673(class_1799.field_8037);
            slot.method_7667(player, cursorStack);
        } else if (slot.method_7680(cursorStack)) {
            if (class_1799.canCombine(slotStack, cursorStack)) {
                cursorStack = slot.method_32756(cursorStack, left ? cursorStack.method_7947() : 1);
            } else if (cursorStack.method_7947() <= slot.method_7676(cursorStack)) {
                slot.method_7673(cursorStack);
                cursorStack = slotStack;
            }
        }
        slot.method_7668();
    }

    // Moves stack into the slots start..end-1: first onto equal stacks, then into empty slots.
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int k = 0; k < end - start && !stack.method_7960(); k++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - k : start + k);
                boolean empty = !slot.method_7681();
                // The game puts the rest into only the first empty slot that accepts it and stops;
                // this stub's second pass keeps filling empty slots until the stack is used up.
                if (pass == 0 ? !empty && class_1799.canCombine(slot.method_7677(), stack) : empty && slot.method_7680(stack)) {
                    int before = stack.method_7947();
                    slot.method_32756(stack, before);
                    moved |= stack.method_7947() != before;
                }
            }
        }
        return moved;
    }

    // The cursor stack goes back to the player's inventory.
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960()) {
            if (!player.method_31548().method_7394(cursorStack) || !cursorStack.method_7960()) player.method_7328(cursorStack, false);
            cursorStack = class_1799.field_8037;
        }
    }
}
