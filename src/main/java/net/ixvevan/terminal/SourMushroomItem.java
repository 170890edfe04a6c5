package net.ixvevan.terminal;

import net.minecraft.class_1792;

/**
 * Item form of the sour mushroom.
 */
public class SourMushroomItem extends class_1792 {
    /**
     * Adds no behaviour; the settings go straight to the base item.
     */
    public SourMushroomItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
