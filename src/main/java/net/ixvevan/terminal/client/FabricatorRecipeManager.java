/*
 * Keeps two sets of string ids per world, unlocked recipe ids and collected item ids, as
 * persistent state fetched through get(). Adding an id calls method_80 only when the set actually
 * changes; adding a duplicate does nothing. method_75 writes each set as a list of string tags,
 * and fromNbt reads them back. Because of that, the tag names "Recipes" and "CollectedItems" must
 * match in both methods.
 */
package net.ixvevan.terminal.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3218;

public class FabricatorRecipeManager extends class_18 {

    private static final String KEY = "fabricator_unlocked_recipes";

    private final Set<String> unlocked       = new HashSet<>();
    private final Set<String> collectedItems = new HashSet<>();

    public boolean isUnlocked(String recipeId) { return unlocked.contains(recipeId); }
    public void unlock(String recipeId) {
        if (unlocked.add(recipeId)) {
            method_80();
        }
    }
    /**
     * Returns a copy, so callers cannot change the unlocked set without going through unlock.
     */
    public Set<String> getUnlockedRecipes() { return new HashSet<>(unlocked); }

    public void markItemCollected(String itemId) {
        if (collectedItems.add(itemId)) {
            method_80();
        }
    }
    public boolean hasCollected(String itemId) { return collectedItems.contains(itemId); }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2499 list = new class_2499();
        // HashSet order makes the list order vary between saves; fromNbt does not depend on it.
        for (String id : unlocked) {
            list.add(class_2519.method_23256(id));
        }
        nbt.method_10566("Recipes", list);

        class_2499 collectedList = new class_2499();
        for (String id : collectedItems) {
            collectedList.add(class_2519.method_23256(id));
        }
        nbt.method_10566("CollectedItems", collectedList);
        return nbt;
    }

    public static FabricatorRecipeManager fromNbt(class_2487 nbt) {
        FabricatorRecipeManager manager = new FabricatorRecipeManager();
        // When this check fails, that set simply stays empty instead of raising an error.
        if (nbt.method_10573("Recipes", 9)) {
            class_2499 list = nbt.method_10554("Recipes", 8);
            for (int i = 0; i < list.size(); i++) {
                // Duplicate entries in the saved list collapse into one set member.
                manager.unlocked.add(list.method_10608(i));
            }
        }
        if (nbt.method_10573("CollectedItems", 9)) {
            class_2499 list = nbt.method_10554("CollectedItems", 8);
            for (int i = 0; i < list.size(); i++) {
                manager.collectedItems.add(list.method_10608(i));
            }
        }
        return manager;
    }

    public static FabricatorRecipeManager get(class_3218 world) {
        // Uses fromNbt when saved data exists under KEY; otherwise it builds an empty manager with
        // the no-argument constructor.
        return world.method_17983().method_17924(
            FabricatorRecipeManager::fromNbt,
            FabricatorRecipeManager::new,
            KEY
        );
    }
}
