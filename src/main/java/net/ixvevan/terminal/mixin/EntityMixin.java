/*
 * Changes two entity behaviors for players: a longer air supply while TerminalMod.subnauticaMode
 * is on, and a block on leaving a SubmarineEntity unless its dismount flag allows it.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.TerminalMod;
import net.ixvevan.terminal.entity.SubmarineEntity;
import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public class EntityMixin {
    @Inject(method = "getMaxAir", at = @At("HEAD"), cancellable = true)
    private void increaseSubnauticaMaxAir(CallbackInfoReturnable<Integer> cir) {
        // Applies only to players in the mode; every other entity and case keeps its own maximum
        // air.
        if ((Object) this instanceof class_1657 && TerminalMod.subnauticaMode) {
            cir.setReturnValue(900);
        }
    }

    @Inject(method = "dismountVehicle", at = @At("HEAD"), cancellable = true)
    private void preventShiftDismount(CallbackInfo ci) {
        if ((Object) this instanceof class_1657 player) {
            if (player.method_5854() instanceof SubmarineEntity) {
                // Cancelling at the start skips the whole dismount. The player stays seated until
                // ALLOW_DISMOUNT reads true.
                if (!SubmarineEntity.ALLOW_DISMOUNT.get()) {
                    ci.cancel();
                }
            }
        }
    }
}
