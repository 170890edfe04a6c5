/*
 * Redirects item insertion into the player's inventory and tracks recipe unlocks. Each of the
 * three hooks, on insertStack(ItemStack), insertStack(int, ItemStack) and addStack(ItemStack),
 * first calls checkAndUnlockRecipes, which on the server records collected resources and unlocks
 * recipes in FabricatorRecipeManager, then syncs any change to the player. In subnauticaMode each
 * hook then cancels vanilla insertion and places single items into empty slots, never merging into
 * an existing stack. Hotbar slots 0 to 8 are passed over in favour of slots 9 to 35.
 */
package net.ixvevan.terminal.mixin;

import net.ixvevan.terminal.TerminalMod;
import net.ixvevan.terminal.client.FabricatorRecipeManager;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1661.class)
public abstract class PlayerInventoryMixin {

    @Shadow
    public class_1657 field_7546;

    @Shadow
    public abstract class_1799 method_5438(int slot);

    @Shadow
    public abstract void method_5447(int slot, class_1799 stack);

    /**
     * Each unit of the stack goes into its own empty slot in 9 to 35. Example: a stack of 5 with 3
     * empty slots places three single items, shrinks the stack to 2 and returns true, and the
     * leftover stays with the caller.
     */
    @Inject(method = "insertStack(Lnet/minecraft/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private void onInsertStack(class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        // This runs before the mode check, so recipe tracking happens in every mode.
        checkAndUnlockRecipes(stack);
        if (!TerminalMod.subnauticaMode || stack.method_7960()) return;

        class_1661 inv = (class_1661) (Object) this;
        int originalCount = stack.method_7947();
        int insertedCount = 0;
        
        for (int c = 0; c < originalCount; c++) {
            boolean placed = false;
            // The scan restarts at slot 9 for each unit; the slot the previous unit filled is no
            // longer empty, so it is passed over.
            for (int i = 9; i < 36; i++) {
                if (inv.method_5438(i).method_7960()) {
                    class_1799 singleItem = stack.method_7972();
                    singleItem.method_7939(1);
                    inv.method_5447(i, singleItem);
                    placed = true;
                    insertedCount++;
                    break;
                }
            }
            // Once a unit finds no empty slot, none of the remaining units can either, so the loop
            // stops.
            if (!placed) break;
        }

        if (insertedCount > 0) {
            stack.method_7939(originalCount - insertedCount);
            cir.setReturnValue(true);
        } else {
            // Nothing fit, so stack keeps its original count and false is returned.
            cir.setReturnValue(false);
        }
        cir.cancel();
    }

    /**
     * Moves at most one unit per call. A target in the hotbar range 0 to 8 is redirected to the
     * first empty slot from 9 to 35; any other target receives the unit only if that slot is
     * empty.
     */
    @Inject(method = "insertStack(ILnet/minecraft/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private void onInsertStackToSpecificSlot(int slot, class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        checkAndUnlockRecipes(stack);
        if (!TerminalMod.subnauticaMode || stack.method_7960()) return;

        class_1661 inv = (class_1661) (Object) this;

        if (slot >= 0 && slot < 9) {
            for (int i = 9; i < 36; i++) {
                if (inv.method_5438(i).method_7960()) {
                    class_1799 singleItem = stack.method_7972();
                    singleItem.method_7939(1);
                    inv.method_5447(i, singleItem);
                    // Only one unit is taken, so a caller holding 4 items gets back a stack of 3
                    // and true.
                    stack.method_7939(stack.method_7947() - 1);
                    cir.setReturnValue(true);
                    cir.cancel();
                    return;
                }
            }
            cir.setReturnValue(false);
            cir.cancel();
            return;
        }

        if (inv.method_5438(slot).method_7960()) {
            class_1799 singleItem = stack.method_7972();
            singleItem.method_7939(1);
            inv.method_5447(slot, singleItem);
            stack.method_7939(stack.method_7947() - 1);
            cir.setReturnValue(true);
        } else {
            cir.setReturnValue(false);
        }
        cir.cancel();
    }

    /**
     * Returns the index of the slot that received a single unit, or -1 when slots 9 to 35 are all
     * occupied. Like the slot-specific hook, it moves at most one unit per call.
     */
    @Inject(method = "addStack(Lnet/minecraft/item/ItemStack;)I", at = @At("HEAD"), cancellable = true)
    private void onAddStack(class_1799 stack, CallbackInfoReturnable<Integer> cir) {
        checkAndUnlockRecipes(stack);
        if (!TerminalMod.subnauticaMode || stack.method_7960()) return;

        class_1661 inv = (class_1661) (Object) this;
        // Skip hotbar (0-8)
        for (int i = 9; i < 36; i++) {
            if (inv.method_5438(i).method_7960()) {
                class_1799 singleItem = stack.method_7972();
                singleItem.method_7939(1);
                inv.method_5447(i, singleItem);
                stack.method_7939(stack.method_7947() - 1);
                cir.setReturnValue(i);
                cir.cancel();
                return;
            }
        }
        cir.setReturnValue(-1);
        cir.cancel();
    }

    /**
     * Returns early when there is no player, when field_9236 is set on the player's world, or when
     * the stack is empty. The cast to class_3218 below depends on that guard.
     */
    private void checkAndUnlockRecipes(class_1799 stack) {
        if (field_7546 == null || field_7546.method_37908().field_9236 || stack.method_7960()) return;
        boolean changed = false;

        class_3218 sw = (class_3218) field_7546.method_37908();
        FabricatorRecipeManager manager = FabricatorRecipeManager.get(sw);

        // Only the first matching item sets a key, and each key is recorded once.
        String collectedKey = null;
        if (stack.method_31574(TerminalMod.TITANIUM_ITEM)) collectedKey = "titanium";
        else if (stack.method_31574(class_1802.field_27022)) collectedKey = "copper";
        else if (stack.method_31574(class_1802.field_8620)) collectedKey = "iron";
        else if (stack.method_31574(TerminalMod.SILICONE_ITEM)) collectedKey = "silicone";
        else if (stack.method_31574(TerminalMod.SET_OF_WIRES_ITEM)) collectedKey = "set_of_wires_item";

        if (collectedKey != null && !manager.hasCollected(collectedKey)) {
            manager.markItemCollected(collectedKey);
            changed = true;
        }

        // Automatically check and unlock if we have all the prerequisites
        if (!manager.isUnlocked("set_of_wires") && 
            manager.hasCollected("titanium") && 
            manager.hasCollected("copper") && 
            manager.hasCollected("iron") && 
            manager.hasCollected("silicone")) {
            // These prerequisite checks run on every insertion, not only when a key was just
            // recorded, so the unlock happens whichever of the four resources arrives last.
            manager.unlock("set_of_wires");
            changed = true;
        }

        // Chains from the set_of_wires_item key, so microchip unlocks once a set of wires has
        // passed through any of the hooks.
        if (!manager.isUnlocked("microchip") && manager.hasCollected("set_of_wires_item")) {
            manager.unlock("microchip");
            changed = true;
        }

        // From here on, inserting a given item unlocks its recipes directly, without any
        // collected-key bookkeeping.
        if (stack.method_31574(TerminalMod.MICROCHIP_ITEM) && !manager.isUnlocked("scanner")) {
            manager.unlock("scanner");
            changed = true;
        }

        if (stack.method_31574(TerminalMod.CREEPVINE_SEED_ITEM)) {
            if (!manager.isUnlocked("lubricant")) { manager.unlock("lubricant"); changed = true; }
            if (!manager.isUnlocked("silicone")) { manager.unlock("silicone"); changed = true; }
            if (!manager.isUnlocked("flippers")) { manager.unlock("flippers"); changed = true; }
        }

        if (stack.method_31574(TerminalMod.SMALL_OXYGEN_TANK)) {
            if (!manager.isUnlocked("regular_oxygen_tank")) { manager.unlock("regular_oxygen_tank"); changed = true; }
        }

        if (stack.method_31574(TerminalMod.REGULAR_OXYGEN_TANK)) {
            if (!manager.isUnlocked("rebreather")) { manager.unlock("rebreather"); changed = true; }
        }

        // Any of these three vanilla items unlocks both cooked fish recipes.
        if (stack.method_31574(class_1802.field_8429) || stack.method_31574(class_1802.field_8209) || stack.method_31574(class_1802.field_8846)) {
            if (!manager.isUnlocked("food_cooked_cod")) { manager.unlock("food_cooked_cod"); changed = true; }
            if (!manager.isUnlocked("food_cooked_salmon")) { manager.unlock("food_cooked_salmon"); changed = true; }
        }

        if (stack.method_31574(TerminalMod.GLOW_RAY_DART_ITEM)) {
            if (!manager.isUnlocked("food_cooked_glow_ray_dart")) { manager.unlock("food_cooked_glow_ray_dart"); changed = true; }
        }

        if (stack.method_31574(TerminalMod.BABY_GLOW_RAY_DART_ITEM)) {
            if (!manager.isUnlocked("food_cooked_baby_glow_ray_dart")) { manager.unlock("food_cooked_baby_glow_ray_dart"); changed = true; }
        }

        if (stack.method_31574(TerminalMod.SOUR_MUSHROOM_ITEM) || stack.method_31574(TerminalMod.SOUR_MUSHROOM_BLOCK_ITEM)) {
            if (!manager.isUnlocked("battery")) { manager.unlock("battery"); changed = true; }
        }

        if (stack.method_31574(TerminalMod.QUARTZ_ITEM)) {
            if (!manager.isUnlocked("glass")) { manager.unlock("glass"); changed = true; }
        }

        // Syncs only when at least one mark or unlock happened and the owner is a class_3222, so
        // no sync is sent on ordinary insertions.
        if (changed && field_7546 instanceof class_3222 spe) {
            TerminalMod.syncUnlockedRecipes(spe);
        }
    }
}
