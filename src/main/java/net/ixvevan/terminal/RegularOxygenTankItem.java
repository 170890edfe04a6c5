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
 * Regular Oxygen Tank — full-size oxygen cylinder worn in the legs slot, where the oxygen
 * system and the HUD read it.
 *
 * Holds up to 90 seconds of oxygen, stored in the stack's NBT.
 */
public class RegularOxygenTankItem extends class_1738 {
    /**
     * NBT key shared with SmallOxygenTankItem, so both tank classes read and write the same tag
     * name.
     */
    public static final String OXYGEN_KEY = "Oxygen";
    /** 90 seconds × 20 ticks/sec = 1800 NBT ticks. */
    public static final int MAX_OXYGEN = 1800;
    /**
     * Not read by any code in this class.
     */
    public static final int RECHARGE_RATE = 2;

    /** Stable UUID for the movement-speed attribute modifier. */
    public static final UUID SPEED_MODIFIER_UUID =
            UUID.fromString("b8c1d56e-8a21-4f9a-a38b-d748f32c125d");

    /**
     * One material shared by every regular tank. Its name string is "regular_oxygen_tank", and the
     * only non-zero value it returns is 2.
     */
    private static final class_1741 MATERIAL =
            new class_1741() {
                @Override public int method_48402(class_1738.class_8051 type) { return 0; }
                @Override public int method_48403(class_1738.class_8051 type) { return 2; }
                @Override public int method_7699() { return 0; }
                @Override public class_3414 method_7698() {
                    return class_3417.field_14862;
                }
                @Override public class_1856 method_7695() {
                    return class_1856.field_9017;
                }
                @Override public String method_7694() { return "regular_oxygen_tank"; }
                @Override public float method_7700() { return 0.0f; }
                @Override public float method_24355() { return 0.0f; }
            };

    public RegularOxygenTankItem(class_1792.class_1793 settings) {
        // Always built for the same slot constant, whatever the settings.
        super(MATERIAL, class_1738.class_8051.field_41936, settings);
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world,
                                 List<class_2561> tooltip, class_1836 context) {
        int oxygen = getOxygen(stack);
        // Multiplying before dividing keeps precision, and integer division truncates. For
        // example, 900 × 100 / 1800 = 50, and 1799 × 100 / 1800 = 99.
        int percent = (oxygen * 100) / MAX_OXYGEN;
        // oxygen / 20 shows whole seconds, truncated: 1799 / 20 = 59. The 90 must stay equal to
        // MAX_OXYGEN / 20.
        tooltip.add(class_2561.method_43469("item.fnaf_terminal.regular_oxygen_tank.desc_time",
                oxygen / 20, 90).method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43469("item.fnaf_terminal.regular_oxygen_tank.desc_charge",
                percent).method_27692(class_124.field_1060));
        tooltip.add(class_2561.method_43471("item.fnaf_terminal.regular_oxygen_tank.desc_penalty")
                .method_27692(class_124.field_1061));
        // Blank spacer line between the stats and the lore.
        tooltip.add(class_2561.method_43470(""));
        // Word-wrapped lore paragraph. Concatenates the two lore lines from the
        // lang entries into ONE string, splits it ONCE via the font's own line
        // splitter, and adds each resulting line as its own tooltip entry.
        class_310 client = class_310.method_1551();
        // With no client instance, the lore is skipped and only the stat lines and the base lines
        // are shown.
        if (client != null) {
            String fullLore =
                class_1074.method_4662(
                    "item.fnaf_terminal.regular_oxygen_tank.lore1")
                + " " +
                class_1074.method_4662(
                    "item.fnaf_terminal.regular_oxygen_tank.lore2");
            List<class_5348> lines =
                client.field_1772.method_27527().method_27498(
                    fullLore, 200, class_2583.field_24360);
            for (class_5348 line : lines) {
                tooltip.add(class_2561.method_43470(line.getString())
                        .method_27695(class_124.field_1080, class_124.field_1056));
            }
        }
        // Base tooltip lines are appended after this class's own lines.
        super.method_7851(stack, world, tooltip, context);
    }

    /** Reads the oxygen remaining from the stack's NBT, initialising if missing. */
    public static int getOxygen(class_1799 stack) {
        // Reading has a side effect: a stack with no Oxygen tag gets one set to 0. An untouched
        // tank therefore reads as empty.
        class_2487 tag = stack.method_7948();
        if (!tag.method_10545(OXYGEN_KEY)) tag.method_10569(OXYGEN_KEY, 0);
        return tag.method_10550(OXYGEN_KEY);
    }

    /**
     * Values above MAX_OXYGEN are stored as MAX_OXYGEN. For example, setOxygen(stack, 2000) stores
     * 1800.
     */
    public static void setOxygen(class_1799 stack, int oxygen) {
        stack.method_7948().method_10569(OXYGEN_KEY, Math.min(oxygen, MAX_OXYGEN));
    }

    /**
     * Returns the movement-speed penalty modifier for this tank.
     * -0.06 = -6% speed.
     */
    public static class_1322 getSpeedModifier() {
        // Each call builds a new modifier instance, all with the same fixed UUID.
        return new class_1322(SPEED_MODIFIER_UUID,
                "Regular oxygen tank speed penalty",
                -0.06D,
                class_1322.class_1323.field_6331);
    }
}
