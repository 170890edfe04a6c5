/*
 * Runs after the camera's update and swaps in a view from the submarine the client is piloting.
 * This happens only when method_19333 is false, the focused entity is a class_1657, and
 * SubmarineEntity.getClientPiloting returns a submarine whose camera index is 0 or more. Camera
 * index 2 uses the submarine's camera yaw with a level pitch; other indices keep the player's own
 * angles.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.entity.SubmarineEntity;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4184.class)
public abstract class SubmarineCameraMixin {

    /**
     * The shadowed fields are written directly at TAIL, overriding what update just set.
     */
    @Shadow protected class_243 field_18712;
    @Shadow private float field_18718;
    @Shadow private float field_18717;

    @Inject(method = "update", at = @At("TAIL"))
    private void updateCamera(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta, CallbackInfo ci) {
        class_4184 self = (class_4184) (Object) this;
        if (!self.method_19333() && focusedEntity instanceof class_1657 playerEntity) {
            SubmarineEntity sub = SubmarineEntity.getClientPiloting();
            // With no piloted submarine, or a negative camera index, the vanilla camera is left as
            // is.
            if (sub != null && sub.getCameraIndex() >= 0) {
                // Set position
                class_243 camPos = sub.getCameraPosition();

                if (sub.isClientInWater()) {
                    // In water the camera sits 0.2 below getCameraPosition, so a camera point at y
                    // 64.0 ends up at 63.8.
                    this.field_18712 = new class_243(camPos.field_1352, camPos.field_1351 - 0.2, camPos.field_1350);
                } else {
                    this.field_18712 = camPos;
                }

                int camIndex = sub.getCameraIndex();
                if (camIndex == 2) {
                    // Use the submarine's camera yaw with a level pitch
                    this.field_18718 = sub.getCameraYaw();
                    this.field_18717 = 0.0f;
                } else {
                    // Indices other than 2 take the player's own yaw and pitch, so the view turns
                    // with the player.
                    this.field_18718 = playerEntity.method_36454();
                    this.field_18717 = playerEntity.method_36455();
                }
            }
        }
    }
}
