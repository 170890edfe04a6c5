/*
 * A block entity with no data that only ties quartz blocks to their registered block entity type.
 */
package net.ixvevan.terminal;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class QuartzBlockEntity extends class_2586 {
    public QuartzBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.QUARTZ_BLOCK_ENTITY, pos, state);
    }
}
