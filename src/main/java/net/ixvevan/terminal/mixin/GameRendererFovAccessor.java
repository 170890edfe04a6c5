/*
 * Exposes the game renderer's private FOV calculation so other code can call it directly.
 */
package net.ixvevan.terminal.mixin;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_757.class)
public interface GameRendererFovAccessor {
    @Invoker("getFov")
    double callGetFov(class_4184 camera, float tickDelta, boolean changing);
}
