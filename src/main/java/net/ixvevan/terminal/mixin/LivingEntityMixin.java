/*
 * Adds two player-only changes to class_1309. At the head of "damage", a source matching
 * class_8111.field_42342 is refused while subnauticaMode is on. After "travel", a player wearing a
 * FlippersItem in the class_1304.field_6166 slot gets the horizontal parts of its velocity raised
 * by four percent.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.FlippersItem;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_8111;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityMixin {

    /**
     * In Subnautica mode, the player should not take drowning damage.
     */
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void preventDrowningDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // The injection runs for every class_1309, so non-player entities fall through and take
        // damage normally.
        if ((Object) this instanceof class_1657) {
            if (TerminalMod.subnauticaMode && source.method_49708(class_8111.field_42342)) {
                // Setting the return value cancels the rest of damage, so the hit is reported as
                // not applied.
                cir.setReturnValue(false);
            }
        }
    }

    /**
     * Increase the player's horizontal swimming speed when wearing flippers.
     * Only affects non-spectator players who are in water.
     */
    @Inject(method = "travel", at = @At("TAIL"))
    private void boostSwimSpeedTail(class_243 movementInput, CallbackInfo ci) {
        if ((Object) this instanceof class_1657 self) {
            if (self.method_5799() && !self.method_7325()) {
                class_1799 feet = self.method_6118(class_1304.field_6166);
                if (feet.method_7909() instanceof FlippersItem) {
                    class_243 vel = self.method_18798();
                    // Skips the boost when the method_37268 value is at or below 0.001, so a
                    // nearly still player is left unchanged.
                    if (vel.method_37268() > 0.001) {
                        // The boost is applied on each travel call and the vertical part is kept:
                        // an x velocity of 0.5 becomes 0.52 each time.
                        self.method_18800(vel.field_1352 * 1.04, vel.field_1351, vel.field_1350 * 1.04);
                    }
                }
            }
        }
    }
}
