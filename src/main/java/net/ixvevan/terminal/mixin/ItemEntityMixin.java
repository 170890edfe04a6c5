package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3417;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to adjust item entity pickup, damage and physics in Subnautica mode.
 */
@Mixin(class_1542.class)
public class ItemEntityMixin {

    @Inject(method = "onPlayerCollision", at = @At("HEAD"))
    private void onPlayerCollision(class_1657 player, CallbackInfo ci) {
    }

    /**
     * After onPlayerCollision tries to pick up the item, if the stack is empty,
     * the entity is discarded.
     */
    @Inject(method = "onPlayerCollision", at = @At("TAIL"))
    private void afterPlayerCollision(class_1657 player, CallbackInfo ci) {
        // Only the Subnautica branch does anything; outside it vanilla pickup runs untouched.
        if (!TerminalMod.subnauticaMode) return;
        class_1542 self = (class_1542) (Object) this;
        class_1799 stack = self.method_6983();

        // The stack was fully picked up but the entity still exists
        if (stack.method_7960() && !self.method_31481()) {
            // The entity-state check above keeps this from running twice on an entity that is
            // already flagged.
            self.method_31472();
        }
    }

    /**
     * In Subnautica mode, a player hitting a resource item picks it up instead of damaging it.
     */
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void onDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (!TerminalMod.subnauticaMode) return;
        class_1542 self = (class_1542) (Object) this;

        // Non-resource items fall through to vanilla damage handling.
        if (TerminalMod.isSubnauticaResource(self.method_6983())) {
            if (source.method_5529() instanceof class_1657 player) {
                class_1799 stack = self.method_6983();
                if (!stack.method_7960()) {
                    // The entity's own stack is inserted, so it shrinks by what fit. The entity is
                    // removed only once all of it was taken; otherwise the rest stays lying there.
                    if (player.method_31548().method_7394(stack)) {
                        if (stack.method_7960()) self.method_31472();
                        // With two equal random draws the pitch is (0 * 0.7 + 1) * 2 = 2.0. The
                        // spread around that comes from their difference.
                        player.method_5783(class_3417.field_15197, 0.2f, ((self.method_37908().field_9229.method_43057() - self.method_37908().field_9229.method_43057()) * 0.7f + 1.0f) * 2.0f);
                    } else {
                        // The final true argument sends the message to the overlay rather than to
                        // chat.
                        player.method_7353(class_2561.method_43471("inventory.full").method_27692(class_124.field_1061), true);
                    }
                }
                // Any player hit on a resource is reported as handled and never reaches vanilla
                // damage, whether or not the pickup succeeded.
                cir.setReturnValue(true);
            }
        }
    }

    /**
     * In Subnautica mode a resource item can be targeted and hit, so a player's click reaches onDamage.
     */
    public boolean method_5863() {
        return TerminalMod.subnauticaMode && TerminalMod.isSubnauticaResource(((class_1542) (Object) this).method_6983());
    }

    /**
     * Underwater physics — Subnautica resources sink when underwater.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void applySubnauticaPhysics(CallbackInfo ci) {
        class_1542 self = (class_1542) (Object) this;
        // This runs every tick. Each tick adds -0.02 to the Y velocity on top of vanilla motion,
        // so sinking speeds up until vanilla drag balances it.
        if (TerminalMod.subnauticaMode && self.method_5869() && TerminalMod.isSubnauticaResource(self.method_6983())) {
            class_243 velocity = self.method_18798();
            self.method_18799(velocity.method_1031(0.0, -0.02, 0.0));
        }
    }
}
