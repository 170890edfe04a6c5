/*
 * Defines a legs-slot armour item that stores oxygen in the stack's NBT under "Oxygen", capped at
 * 1200 ticks, which is 60 seconds at 20 ticks per second. The tooltip reads the charge through
 * getOxygen and shows whole seconds and a percentage. It then word-wraps two lore lines with the
 * client font. setOxygen clamps only the upper end. getSpeedModifier builds a new -0.02 movement
 * modifier on each call, always with the same UUID.
 */
package net.ixvevan.terminal;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_1322;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1856;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5348;

import org.jetbrains.annotations.Nullable;

/**
 * Small Oxygen Tank — smaller oxygen cylinder worn in the legs slot.
 *
 * Holds up to 60 seconds of oxygen, stored in the stack's NBT.
 */
public class SmallOxygenTankItem extends class_1738 {
    /**
     * Same key string as the regular tank, so both tank classes read and write the same NBT field.
     */
    public static final String OXYGEN_KEY = "Oxygen";
    /** 60 seconds × 20 ticks/sec = 1200 NBT ticks. */
    public static final int MAX_OXYGEN = 1200;
    /**
     * Half of the regular tank's value of 2.
     */
    public static final int RECHARGE_RATE = 1;

    /** Stable UUID for the movement-speed attribute modifier. */
    public static final UUID SPEED_MODIFIER_UUID =
            UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567890");

    /**
     * Every numeric value of this material is zero, while the regular tank's method_48403 returns
     * 2, and the repair ingredient is the empty one.
     */
    private static final class_1741 MATERIAL =
            new class_1741() {
                @Override public int method_48402(class_1738.class_8051 type) { return 0; }
                @Override public int method_48403(class_1738.class_8051 type) { return 0; }
                @Override public int method_7699() { return 0; }
                @Override public class_3414 method_7698() {
                    return class_3417.field_14581;
                }
                @Override public class_1856 method_7695() {
                    return class_1856.field_9017;
                }
                @Override public String method_7694() { return "small_oxygen_tank"; }
                @Override public float method_7700() { return 0.0f; }
                @Override public float method_24355() { return 0.0f; }
            };

    public SmallOxygenTankItem(class_1792.class_1793 settings) {
        super(MATERIAL, class_1738.class_8051.field_41936, settings);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world,
                                 List<class_2561> tooltip, class_1836 context) {
        int oxygen = getOxygen(stack);
        // Integer division truncates: 599 ticks gives 59900 / 1200 = 49 percent.
        int percent = (oxygen * 100) / MAX_OXYGEN;
        tooltip.add(class_2561.method_43469("item.fnaf_terminal.small_oxygen_tank.desc_time",
                oxygen / 20, 60).method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43469("item.fnaf_terminal.small_oxygen_tank.desc_charge",
                percent).method_27692(class_124.field_1060));
        tooltip.add(class_2561.method_43471("item.fnaf_terminal.small_oxygen_tank.desc_penalty")
                .method_27692(class_124.field_1061));
        // A blank line separates the stat lines from the lore paragraph.
        tooltip.add(class_2561.method_43470(""));
        // Word-wrapped lore paragraph, built the same way as in
        // RegularOxygenTankItem.
        class_310 client = class_310.method_1551();
        // If no client instance exists, the lore is skipped and only the stat lines are shown.
        if (client != null) {
            String fullLore =
                class_1074.method_4662(
                    "item.fnaf_terminal.small_oxygen_tank.lore1")
                + " " +
                class_1074.method_4662(
                    "item.fnaf_terminal.small_oxygen_tank.lore2");
            // Wraps the joined lore to a width of 200 with an empty style, and each piece becomes
            // its own grey italic tooltip line.
            List<class_5348> lines =
                client.field_1772.method_27527().method_27498(
                    fullLore, 200, class_2583.field_24360);
            for (class_5348 line : lines) {
                tooltip.add(class_2561.method_43470(line.getString())
                        .method_27695(class_124.field_1080, class_124.field_1056));
            }
        }
        // Called last, so any lines the base class adds come after the lore.
        super.method_7851(stack, world, tooltip, context);
    }

    /** Reads the oxygen remaining from the stack's NBT, initialising if missing. */
    public static int getOxygen(class_1799 stack) {
        class_2487 tag = stack.method_7948();
        // Reading writes a 0 default into the tag, so even building the tooltip changes a fresh
        // stack, and a new tank starts empty.
        if (!tag.method_10545(OXYGEN_KEY)) tag.method_10569(OXYGEN_KEY, 0);
        return tag.method_10550(OXYGEN_KEY);
    }

    public static void setOxygen(class_1799 stack, int oxygen) {
        // Only the upper end is clamped: 1500 is stored as 1200, while values below 0 are stored
        // unchanged.
        stack.method_7948().method_10569(OXYGEN_KEY, Math.min(oxygen, MAX_OXYGEN));
    }

    /**
     * Returns the movement-speed penalty modifier for this tank.
     * -0.02 = -2% speed.
     */
    public static class_1322 getSpeedModifier() {
        return new class_1322(SPEED_MODIFIER_UUID,
                "Oxygen tank speed reduction",
                -0.02D,
                class_1322.class_1323.field_6331);
    }
}
