package net.ixvevan.terminal;

import net.minecraft.class_1792;

/**
 * The limit applied here is set last, so it overrides the same setting if the caller already gave
 * one.
 */
public class CreepvineSeedItem extends class_1792 {
    public CreepvineSeedItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1)); // Can only hold 1 per slot
    }
}
