/*
 * Defines a wearable armor piece built on a private material with no protection, toughness,
 * enchantability or knockback resistance, and adds a tooltip: a translated buff line followed by
 * lore text wrapped to a fixed width.
 */
package net.ixvevan.terminal;

import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5348;

import org.jetbrains.annotations.Nullable;

public class RebreatherItem extends class_1738 {

    /**
     * Every numeric stat is zero and repair uses an empty ingredient, so the piece gives no armor
     * and nothing can repair it.
     */
    private static final class_1741 MATERIAL = new class_1741() {
        @Override
        public int method_48402(class_1738.class_8051 type) { return 0; } // Unbreakable

        @Override
        public int method_48403(class_1738.class_8051 type) { return 0; }

        @Override
        public int method_7699() { return 0; }

        @Override
        public class_3414 method_7698() { return class_3417.field_14862; }

        @Override
        public class_1856 method_7695() { return class_1856.field_9017; }

        // The material name, which the armor renderer uses to find the piece's textures.
        @Override
        public String method_7694() { return "rebreather"; }

        @Override
        public float method_7700() { return 0.0f; }

        @Override
        public float method_24355() { return 0.0f; }
    };

    public RebreatherItem(class_1792.class_1793 settings) {
        super(MATERIAL, class_1738.class_8051.field_41934, settings);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        // The buff line comes first, then an empty line as a spacer before the lore.
        tooltip.add(class_2561.method_43471("item.fnaf_terminal.rebreather.desc_buff").method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43470(""));
        
        // The client instance supplies the text renderer used to measure text; if it is null, the
        // lore is left out.
        class_310 mc = class_310.method_1551();
        if (mc != null) {
            // Wrap the combined lore text to a fixed tooltip width
            String fullLore = class_1074.method_4662("item.fnaf_terminal.rebreather.lore1") + " " + class_1074.method_4662("item.fnaf_terminal.rebreather.lore2");
            // Both lore keys are joined with a space and wrapped at 200 pixels with an empty
            // style, so line breaks follow the rendered width rather than a character count.
            List<class_5348> lines = mc.field_1772.method_27527().method_27498(fullLore, 200, class_2583.field_24360);
            for (class_5348 line : lines) {
                // Each wrapped piece is turned back into literal text with two formattings
                // applied.
                tooltip.add(class_2561.method_43470(line.getString()).method_27695(class_124.field_1080, class_124.field_1056));
            }
        }
    }
}
