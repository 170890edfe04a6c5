package net.ixvevan.terminal;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/**
 * Block entity attached to each sour mushroom block.
 */
public class SourMushroomBlockEntity extends class_2586 {
    /**
     * Holds no data of its own; its type comes from TerminalMod.
     */
    public SourMushroomBlockEntity(class_2338 pos, class_2680 state) {
        super(TerminalMod.SOUR_MUSHROOM_BLOCK_ENTITY, pos, state);
    }
}
