/*
 * A plain item that adds no behavior beyond the settings it is given.
 */
package net.ixvevan.terminal;

import net.minecraft.class_1792;

public class QuartzItem extends class_1792 {
    public QuartzItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
