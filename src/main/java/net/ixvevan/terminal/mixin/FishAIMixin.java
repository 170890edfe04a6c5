/*
 * Gives nearly still fish a small random push on the server while TerminalMod.subnauticaMode is
 * on, and clears their navigation so the push is not undone right away.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1422;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1422.class)
public abstract class FishAIMixin extends class_1308 {
    protected FishAIMixin(class_1299<? extends class_1308> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Inject(method = "tickMovement", at = @At("HEAD"))
    private void fixSubnauticaFishTick(CallbackInfo ci) {
        if (!this.method_37908().field_9236 && TerminalMod.subnauticaMode) {
            // This is the squared length of the velocity, not the speed: the 0.002 limit is a
            // speed of about 0.045.
            double speed = this.method_18798().method_1027();
            // Nudge nearly motionless fish once per second
            if (speed < 0.002 && this.field_6012 % 20 == 0) {
                // A random value from 0 to 1 minus 0.5 gives a number from -0.5 to 0.5. Horizontal
                // pushes are up to ±0.06, vertical ones up to ±0.025.
                double vx = (this.method_6051().method_43058() - 0.5) * 0.12;
                double vz = (this.method_6051().method_43058() - 0.5) * 0.12;
                double vy = (this.method_6051().method_43058() - 0.5) * 0.05;
                // Above this height the vertical push always points down.
                if (this.method_23318() > 1998.0) vy = -Math.abs(vy);
                this.method_5762(vx, vy, vz);
                this.method_5942().method_6340();
            }
        }
    }
}
