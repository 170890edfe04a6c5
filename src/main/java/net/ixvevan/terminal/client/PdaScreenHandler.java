package net.ixvevan.terminal.client;

import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

/**
 * The PDA's inventory tab. Slot ids follow the player's own screen handler (sync id 0): 0-4 are its
 * crafting slots, which the PDA does not show, 5-8 armour from head to feet, 9-35 the main
 * inventory and 36-44 the hotbar. Positions match the boxes ScannerDatabaseScreen draws.
 */
public class PdaScreenHandler extends class_1703 {
    private static final class_1304[] ARMOR = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    public PdaScreenHandler(int syncId, class_1661 inventory) {
        super(null, syncId);
        // These five slots take ids 0-4, so the armour slots start at 5 as in the player's own
        // handler.
        class_1277 hiddenCrafting = new class_1277(5);
        for (int i = 0; i < 5; i++) {
            this.method_7621(new class_1735(hiddenCrafting, i, 0, 0) {
                @Override
                public boolean method_7682() { return false; }
            });
        }
        // Armour boxes are 18 px with a 22 px pitch, so the item sits one pixel inside each.
        for (int i = 0; i < 4; i++) {
            final class_1304 equipmentSlot = ARMOR[i];
            // Handler slot 5 + i holds inventory index 39 - i: head is 39 at y 87, feet is 36 at y
            // 153.
            this.method_7621(new class_1735(inventory, 39 - i, 228, 87 + i * 22) {
                @Override
                public int method_7675() { return 1; }

                @Override
                public boolean method_7680(class_1799 stack) {
                    // Only a stack whose equipment slot matches this box is accepted.
                    return class_1308.method_32326(stack) == equipmentSlot;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory 9..35 become slot ids 9..35. The last box, row 2 col 8, sits at x 175,
                // y 122.
                this.method_7621(new class_1735(inventory, 9 + row * 9 + col, 31 + col * 18, 86 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Inventory 0..8 become slot ids 36..44, in a row at y 151.
            this.method_7621(new class_1735(inventory, col, 31 + col * 18, 151));
        }
    }

    /**
     * Shift-click: armour goes to the inventory, a wearable piece to its empty armour slot, and
     * otherwise items move between the main inventory and the hotbar.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        int armorSlot = -1;
        for (int i = 0; i < 4; i++) {
            // armorSlot is a handler slot id, 5..8, not an inventory index.
            if (ARMOR[i] == class_1308.method_32326(stack)) armorSlot = 5 + i;
        }
        // Armour slots empty into 9..44; the end index 45 is exclusive.
        if (index >= 5 && index < 9) {
            if (!this.method_7616(stack, 9, 45, false)) return class_1799.field_8037;
        } else if (armorSlot >= 0 && !this.field_7761.get(armorSlot).method_7681()) {
            if (!this.method_7616(stack, armorSlot, armorSlot + 1, false)) return class_1799.field_8037;
        } else if (index >= 9 && index < 36) {
            if (!this.method_7616(stack, 36, 45, false)) return class_1799.field_8037;
        } else if (!this.method_7616(stack, 9, 36, false)) {
            return class_1799.field_8037;
        }
        if (stack.method_7960()) slot.method_7673(class_1799.field_8037);
        else slot.method_7668();
        // Returning empty when nothing moved ends the shift-click.
        if (stack.method_7947() == original.method_7947()) return class_1799.field_8037;
        slot.method_7667(player, stack);
        return original;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // The PDA stays open wherever the player is.
        return true;
    }
}
