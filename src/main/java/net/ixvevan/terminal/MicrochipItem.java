/*
 * Defines an item whose settings are forced to a stack size of one.
 */
package net.ixvevan.terminal;

import net.minecraft.class_1792;

public class MicrochipItem extends class_1792 {
    public MicrochipItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1));
    }
}
