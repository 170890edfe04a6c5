/*
 * Defines an entity that holds one item stack under STACK in field_6011 and runs its own per-tick
 * physics on both sides. Each tick changes velocity, moves, and removes the entity once it falls
 * more than 10 below method_31607. A hit from a class_1657 on the server tries to add a copy of
 * the stack to that player's inventory. On success the entity is removed; otherwise the player
 * sees a red "inventory.full" message. The stack is saved under an "Item" compound.
 */
package net.ixvevan.terminal.entity;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3417;

/**
 * A physical resource item floating with physics.
 * Player picks it up by hitting it.
 */
public class FloatingResourceEntity extends class_1297 {

    /**
     * Defaults to class_1799.field_8037 via method_5693; the two-argument constructor keeps that
     * until setStack or method_5749 runs.
     */
    private static final class_2940<class_1799> STACK =
            class_2945.method_12791(FloatingResourceEntity.class, class_2943.field_13322);

    public FloatingResourceEntity(class_1299<?> type, class_1937 w) { super((class_1299<? extends class_1297>) type, w); }

    public FloatingResourceEntity(class_1937 w, double x, double y, double z, class_1799 stack) {
        this(TerminalMod.FLOATING_RESOURCE_ENTITY, w);
        this.method_5814(x, y, z);
        this.setStack(stack);
        // Small random upward velocity so items scatter like drops
        this.method_18800((w.field_9229.method_43058() - 0.5) * 0.1, w.field_9229.method_43058() * 0.1, (w.field_9229.method_43058() - 0.5) * 0.1);
    }

    @Override
    protected void method_5693() {
        field_6011.method_12784(STACK, class_1799.field_8037);
    }

    public class_1799 getStack() { return field_6011.method_12789(STACK); }
    public void setStack(class_1799 stack) { field_6011.method_12778(STACK, stack); }

    @Override public boolean method_5863() { return true; }
    @Override public boolean method_5732() { return true; }
    @Override public boolean method_5810() { return false; }
    @Override public boolean method_30948() { return false; }

    @Override
    public void method_5773() {
        super.method_5773();

        class_243 vel = this.method_18798();
        // In liquid it gains 0.02 downward and is damped 15% on all axes. Otherwise it gains 0.04
        // downward; on method_24828 the vertical part is zeroed and horizontal speed cut to 80%,
        // and in the air it is never damped.
        if (this.method_5869() || this.method_5799()) {
            vel = vel.method_1031(0, -0.02, 0);
            vel = vel.method_18805(0.85, 0.85, 0.85);
        } else {
            vel = vel.method_1031(0, -0.04, 0);
            if (this.method_24828()) vel = vel.method_18805(0.8, 0, 0.8);
        }

        this.method_18799(vel);
        this.method_5784(class_1313.field_6308, this.method_18798());

        if (this.method_23318() < this.method_37908().method_31607() - 10) {
            this.method_31472();
        }
    }

    /** Hitting the entity picks the item up */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (this.method_37908().field_9236) return false;
        if (source.method_5529() instanceof class_1657 player) {
            class_1799 stack = getStack();
            if (!stack.method_7960()) {
                // A copy is offered, so the insert leaves the tracked stack itself unchanged.
                if (player.method_31548().method_7394(stack.method_7972())) {
                    this.method_31472();
                    // The pitch centres on 2.0, and equal random draws give exactly 2.0.
                    player.method_5783(class_3417.field_15197, 0.2f,
                            ((this.field_5974.method_43057() - this.field_5974.method_43057()) * 0.7f + 1.0f) * 2.0f);
                } else {
                    player.method_7353(class_2561.method_43471("inventory.full").method_27692(class_124.field_1061), true);
                }
            }
            // Any player hit returns true, even for an empty stack or a full inventory; other
            // sources return false.
            return true;
        }
        return false;
    }

    @Override public boolean method_5659() { return true; }

    @Override
    protected void method_5749(class_2487 nbt) {
        // method_5652 skips Item when the stack is empty, so such an entity reloads with the
        // method_5693 default.
        if (nbt.method_10545("Item")) setStack(class_1799.method_7915(nbt.method_10562("Item")));
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        class_1799 stack = getStack();
        if (!stack.method_7960()) {
            class_2487 itemNbt = new class_2487();
            stack.method_7953(itemNbt);
            nbt.method_10566("Item", itemNbt);
        }
    }
}
