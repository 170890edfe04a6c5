/*
 * Block entity with no data or tick logic, built with TerminalMod.VOLCANO_CORE_BLOCK_ENTITY and
 * created by VolcanoCoreBlock.
 */
package net.ixvevan.terminal;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class VolcanoCoreBlockEntity extends class_2586 {

    public VolcanoCoreBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.VOLCANO_CORE_BLOCK_ENTITY, pos, state);
    }
}
