/*
 * Checks that every public static item, block, block entity type and entity type on TerminalMod is
 * registered under the namespace fnaf_terminal, that no two fields hold the same object, and that
 * there are 61 of them. Each value's kind picks the registry to look it up in, and idOf reads the
 * namespace of the id found there. A world is then joined to create an abyss worm and check its
 * registered id and three attribute values.
 */
package net.ixvevan.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.ixvevan.terminal.entity.AbyssWormEntity;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

class BootTest extends GameTestBase {
    @Test
    void everyItemBlockBlockEntityAndEntityTypeIsRegisteredUnderTheModsId() throws Exception {
        Set<Object> seen = new HashSet<>();
        int checked = 0;
        // getFields returns public fields only, so non-public registrations are not counted.
        for (Field field : TerminalMod.class.getFields()) {
            // field.get(null) needs a static field; instance fields are skipped before it.
            if (!Modifier.isStatic(field.getModifiers())) continue;
            Object value = field.get(null);
            // The instanceof chain picks the registry by the value's kind; anything else yields
            // null and is skipped without counting.
            class_2378<?> registry = value instanceof class_1792 ? class_7923.field_41178 : value instanceof class_2248 ? class_7923.field_41175
                    : value instanceof class_2591 ? class_7923.field_41181 : value instanceof class_1299 ? class_7923.field_41177 : null;
            if (registry == null) continue;
            // Set.add is false for a value already seen, which catches two fields sharing one
            // registered object.
            assertTrue(seen.add(value), field.getName() + " is the same object as another field");
            assertEquals("fnaf_terminal", idOf(registry, value), field.getName());
            checked++;
        }
        // The expected total is 61; adding or removing a field of any of the four kinds must
        // change this sum.
        assertEquals(29 + 14 + 14 + 4, checked);

        join(false);
        assertEquals("fnaf_terminal:abyss_worm", class_7923.field_41177.method_10221(AbyssWormMod.ABYSS_WORM).toString());
        // The worm is made by its type in the joined world, which is why the world is joined only
        // after the static checks.
        AbyssWormEntity worm = AbyssWormMod.ABYSS_WORM.method_5883(world());
        assertEquals(0.6, worm.method_26825(class_5134.field_23719), 1e-9);
        assertEquals(512.0, worm.method_26825(class_5134.field_23717), 1e-9);
        assertEquals(1.0, worm.method_26825(class_5134.field_23718), 1e-9);
    }

    @SuppressWarnings("unchecked")
    private static String idOf(class_2378<?> registry, Object value) {
        // The unchecked cast lets the wildcard registry accept any object; a wrong kind cannot
        // reach here because the chain above matched the value to its registry.
        return ((class_2378<Object>) registry).method_10221(value).method_12836();
    }
}
