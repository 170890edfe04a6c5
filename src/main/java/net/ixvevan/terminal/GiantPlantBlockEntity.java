/*
 * Gives the giant plant block a block entity of its registered type, with no data or behaviour of
 * its own.
 */
package net.ixvevan.terminal;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class GiantPlantBlockEntity extends class_2586 {
    public GiantPlantBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.GIANT_PLANT_BLOCK_ENTITY, pos, state);
    }
}
