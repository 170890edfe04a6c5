/*
 * A block entity with no data of its own; it only ties coral blocks to their registered block
 * entity type.
 */
package net.ixvevan.terminal;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class PlateCoralBlockEntity extends class_2586 {
    public PlateCoralBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.PLATE_CORAL_BLOCK_ENTITY, pos, state);
    }
}
