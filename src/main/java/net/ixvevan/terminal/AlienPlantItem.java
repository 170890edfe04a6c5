/*
 * The Plod item: using it takes 32 ticks with a fixed use action, and finishing use falls straight
 * through to the default behavior. Its tooltip is built on the client: the two lore translations
 * are joined with a space, wrapped to a fixed width and added line by line with formatting
 * applied.
 */
package net.ixvevan.terminal;

import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5348;

import org.jetbrains.annotations.Nullable;

public class AlienPlantItem extends class_1792 {
    public AlienPlantItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8950;
    }

    @Override
    public int method_7881(class_1799 stack) { return 32; }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // Only delegates to the superclass, so finishing use adds no extra effect here.
        return super.method_7861(stack, world, user);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world,
                            List<class_2561> tooltip,
                            class_1836 context) {
        // Blank line separates the lore from the tooltip lines above it.
        tooltip.add(class_2561.method_43470(""));
        class_310 mc = class_310.method_1551();
        // The client instance is checked before its text renderer is used for wrapping; when it is
        // null, only the blank line is added.
        if (mc != null) {
            String fullLore = class_1074.method_4662("item.fnaf_terminal.alien_plant_plod.lore1")
                    + " " + class_1074.method_4662("item.fnaf_terminal.alien_plant_plod.lore2");
            // Wrapping to a width of 180 keeps long lore from stretching the tooltip.
            List<class_5348> lines = mc.field_1772.method_27527().method_27498(
                    fullLore, 180, class_2583.field_24360);
            for (class_5348 line : lines) {
                // Each wrapped piece is rebuilt as literal text with the same two formatting
                // codes.
                tooltip.add(class_2561.method_43470(line.getString())
                        .method_27695(class_124.field_1080, class_124.field_1056));
            }
        }
    }
}
