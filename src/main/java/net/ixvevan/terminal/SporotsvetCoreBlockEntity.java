/*
 * Spawns a slowly sinking cloud of particles spread widely around the block, from a static
 * per-tick method that takes the world and position and keeps no state between calls.
 */
package net.ixvevan.terminal;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class SporotsvetCoreBlockEntity extends class_2586 {

    public SporotsvetCoreBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.SPOROTSVET_CORE_BLOCK_ENTITY, pos, state);
    }

    public static void clientTick(class_1937 world, class_2338 pos, class_2680 state, SporotsvetCoreBlockEntity be) {
        // Облако спор из 6 частиц, в среднем каждый второй такт
        if (world.field_9229.method_43048(2) == 0) {
            for (int i = 0; i < 6; i++) {
                // The horizontal factor 48 is four times the vertical 12, so the cloud is a flat
                // slab centred on the block's middle (+0.5); a draw of 0.75 puts x 12 blocks along
                // +x.
                double x = pos.method_10263() + 0.5 + (world.field_9229.method_43058() - 0.5) * 48.0;
                double y = pos.method_10264() + 0.5 + (world.field_9229.method_43058() - 0.5) * 12.0;
                double z = pos.method_10260() + 0.5 + (world.field_9229.method_43058() - 0.5) * 48.0;
                world.method_8406(class_2398.field_28803, x, y, z, 0.0, -0.02, 0.0);
            }
        }
    }
}
