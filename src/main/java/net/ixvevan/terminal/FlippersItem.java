/*
 * Defines flippers as a foot-slot armour item built on an inline material that gives no
 * durability, protection, toughness or knockback resistance. Its tooltip adds a coloured effect
 * line, then a blank line, then lore joined from two translation keys and wrapped for display.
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

/**
 * Flippers - wearable armor item with no protection or durability.
 */
public class FlippersItem extends class_1738 {
    
    /**
     * Every numeric value of this material is 0, so wearing flippers changes no armour or
     * toughness totals.
     */
    private static final class_1741 MATERIAL = new class_1741() {
        @Override
        public int method_48402(class_1738.class_8051 type) { 
            return 0;
        }
        
        @Override
        public int method_48403(class_1738.class_8051 type) { 
            return 0;
        }
        
        @Override
        public int method_7699() { 
            return 0;
        }
        
        @Override
        public class_3414 method_7698() {
            return class_3417.field_14581;
        }
        
        @Override
        public class_1856 method_7695() {
            // An empty ingredient matches no stack, so no item can repair flippers.
            return class_1856.field_9017;
        }
        
        @Override
        public String method_7694() {
            return "flippers";
        }
        
        @Override
        public float method_7700() {
            return 0.0f;
        }
        
        @Override
        public float method_24355() {
            return 0.0f;
        }
    };
    
    public FlippersItem(class_1792.class_1793 settings) {
        super(MATERIAL, class_1738.class_8051.field_41937, settings);
    }
    
    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        // Colored buff description
        tooltip.add(class_2561.method_43471("item.fnaf_terminal.flippers.desc_buff")
            .method_27692(class_124.field_1075));

        // Blank Line Before Lore
        tooltip.add(class_2561.method_43470(""));

        // Italic lore, wrapped to a fixed width
        class_310 client = class_310.method_1551();
        // The client instance is checked because the lore needs its text renderer; without one,
        // only the first two tooltip lines are added.
        if (client != null) {
            String fullLore = class_1074.method_4662("item.fnaf_terminal.flippers.lore1") + " " +
                              class_1074.method_4662("item.fnaf_terminal.flippers.lore2");
            
            // Wraps the joined lore at a width of 150 in the client font with an empty style. Each
            // wrapped line is then added as its own italic literal, so the line breaks are fixed
            // here and not left to the tooltip.
            List<class_5348> lines = client.field_1772.method_27527().method_27498(fullLore, 150, class_2583.field_24360);
            
            for (class_5348 line : lines) {
                tooltip.add(class_2561.method_43470(line.getString()).method_27695(class_124.field_1080, class_124.field_1056));
            }
        }
    }
}
