/*
 * Draws a column of panels near the top-right of the HUD while TerminalMod.subnauticaMode is on,
 * with one panel for each recipe id in ScannerDatabaseScreen.pinnedRecipes. Each id is resolved by
 * a linear scan of TerminalMod.FABRICATOR_RECIPES. Each panel shows the output item, its shortened
 * name, and up to five ingredient icons with counts of held items over required items, read from
 * the inventory reached through field_1724. Panel heights depend on ingredient counts, so each
 * panel's vertical position is recomputed every frame from all the entries before it.
 */
package net.ixvevan.terminal.client;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;

// ===========================================================
//  Pinned Recipes HUD — Shows pinned recipes on the HUD
// ===========================================================
public class PinnedRecipesHud implements HudRenderCallback {

    /**
     * Keeps no fields between calls, so the panel positions and counts come entirely from the
     * current pinned list and inventory on each call.
     */
    @Override
    public void onHudRender(class_332 drawContext, float tickDelta) {
        var client = class_310.method_1551();
        // Nothing is drawn when the client's field_1724 is null, when its field_1690.field_1842
        // flag is set, or when subnauticaMode is off.
        if (client.field_1724 == null || client.field_1690.field_1842) return;
        if (!TerminalMod.subnauticaMode) return;

        List<String> pinnedRecipes = ScannerDatabaseScreen.pinnedRecipes;
        if (pinnedRecipes.isEmpty()) return;

        // Position: top-right corner
        int startX = client.method_22683().method_4486() - 125;
        // startX is 125 pixels left of the window width and boxWidth is 115, so each panel ends 10
        // pixels from the right edge, matching this 10-pixel top margin.
        int startY = 10;
        int itemSize = 16;
        int padding = 3;
        int boxWidth = 115;

        // An id that matches no recipe draws nothing, but the offset loop below still reserves a
        // 14-pixel box plus a 2-pixel gap for it.
        for (int i = 0; i < pinnedRecipes.size(); i++) {
            String recipeId = pinnedRecipes.get(i);
            TerminalMod.FabricatorRecipe recipe = findRecipeById(recipeId);
            if (recipe == null) continue;

            // Count ingredients
            int ingCount = 0;
            // Only non-empty slots count toward the height, whether or not their required count is
            // positive.
            if (recipe.ingredient != null && !recipe.ingredient.method_7960()) ingCount++;
            if (recipe.ingredient2 != null && !recipe.ingredient2.method_7960()) ingCount++;
            if (recipe.ingredient3 != null && !recipe.ingredient3.method_7960()) ingCount++;
            if (recipe.ingredient4 != null && !recipe.ingredient4.method_7960()) ingCount++;
            if (recipe.ingredient5 != null && !recipe.ingredient5.method_7960()) ingCount++;

            // Ingredients sit two per row at 14 pixels per row, plus 14 for the name line: 5
            // ingredients give 14 + 3*14 = 56, 2 give 28, and 0 give 14.
            int boxHeight = 14 + ((ingCount + 1) / 2) * 14;

            // Calculate Y offset based on previous recipes' heights
            int y = startY;
            // Re-derives each earlier entry's height with the same formula and adds a 2-pixel gap
            // for each; earlier panels of 56 and 28 put this one at 10 + 58 + 30 = 98.
            for (int j = 0; j < i; j++) {
                String prevId = pinnedRecipes.get(j);
                TerminalMod.FabricatorRecipe prevRecipe = findRecipeById(prevId);
                int prevIngCount = 0;
                if (prevRecipe != null) {
                    if (prevRecipe.ingredient != null && !prevRecipe.ingredient.method_7960()) prevIngCount++;
                    if (prevRecipe.ingredient2 != null && !prevRecipe.ingredient2.method_7960()) prevIngCount++;
                    if (prevRecipe.ingredient3 != null && !prevRecipe.ingredient3.method_7960()) prevIngCount++;
                    if (prevRecipe.ingredient4 != null && !prevRecipe.ingredient4.method_7960()) prevIngCount++;
                    if (prevRecipe.ingredient5 != null && !prevRecipe.ingredient5.method_7960()) prevIngCount++;
                }
                int prevHeight = 14 + ((prevIngCount + 1) / 2) * 14;
                y += prevHeight + 2;
            }

            // Draw background
            drawContext.method_25294(startX, y, startX + boxWidth, y + boxHeight, 0xAA0A1A2A);
            drawContext.method_49601(startX, y, boxWidth, boxHeight, 0xFF00D2FF);

            // Draw output item
            drawContext.method_51427(recipe.output, startX + padding, y + (boxHeight - itemSize) / 2);

            // Draw details
            int textX = startX + itemSize + padding * 2;
            // Text starts 22 pixels right of startX, beside the 16-pixel output icon, which is
            // centred vertically: (56 - 16) / 2 = 20 pixels down in a 56-high box.
            int textY = y + padding;
            String name = recipe.output.method_7964().getString();
            // Names longer than 12 characters keep their first 10 plus "..", so the shown name
            // never exceeds 12 characters.
            if (name.length() > 12) {
                name = name.substring(0, 10) + "..";
            }
            drawContext.method_25303(client.field_1772, name, textX, textY, 0x00D2FF);

            // Ingredient rows start 10 pixels below the name. The five slots form two columns at
            // textX and textX + 55, on rows ingY, ingY + 12 and ingY + 24, with slot 5 alone in
            // the left column.
            int ingY = textY + 10;

            // Draw ingredients
            if (recipe.ingredient != null && !recipe.ingredient.method_7960() && recipe.count > 0) {
                int current = countItemInInventory(client, recipe.ingredient.method_7909());
                int color = (current >= recipe.count) ? 0xFF88 : 0xFF4444;
                drawContext.method_51427(recipe.ingredient, textX, ingY);
                drawContext.method_25303(client.field_1772, current + "/" + recipe.count, textX + itemSize + 1, ingY + 4, color);
            }

            if (recipe.ingredient2 != null && !recipe.ingredient2.method_7960() && recipe.count2 > 0) {
                int current2 = countItemInInventory(client, recipe.ingredient2.method_7909());
                int color2 = (current2 >= recipe.count2) ? 0xFF88 : 0xFF4444;
                int ing2X = textX + 55;
                drawContext.method_51427(recipe.ingredient2, ing2X, ingY);
                drawContext.method_25303(client.field_1772, current2 + "/" + recipe.count2, ing2X + itemSize + 1, ingY + 4, color2);
            }

            if (recipe.ingredient3 != null && !recipe.ingredient3.method_7960() && recipe.count3 > 0) {
                int current3 = countItemInInventory(client, recipe.ingredient3.method_7909());
                int color3 = (current3 >= recipe.count3) ? 0xFF88 : 0xFF4444;
                int ing3X = textX;
                int ing3Y = ingY + 12;
                drawContext.method_51427(recipe.ingredient3, ing3X, ing3Y);
                drawContext.method_25303(client.field_1772, current3 + "/" + recipe.count3, ing3X + itemSize + 1, ing3Y + 4, color3);
            }

            if (recipe.ingredient4 != null && !recipe.ingredient4.method_7960() && recipe.count4 > 0) {
                int current4 = countItemInInventory(client, recipe.ingredient4.method_7909());
                int color4 = (current4 >= recipe.count4) ? 0xFF88 : 0xFF4444;
                int ing4X = textX + 55;
                int ing4Y = ingY + 12;
                drawContext.method_51427(recipe.ingredient4, ing4X, ing4Y);
                drawContext.method_25303(client.field_1772, current4 + "/" + recipe.count4, ing4X + itemSize + 1, ing4Y + 4, color4);
            }

            if (recipe.ingredient5 != null && !recipe.ingredient5.method_7960() && recipe.count5 > 0) {
                int current5 = countItemInInventory(client, recipe.ingredient5.method_7909());
                int color5 = (current5 >= recipe.count5) ? 0xFF88 : 0xFF4444;
                int ing5X = textX;
                int ing5Y = ingY + 24;
                drawContext.method_51427(recipe.ingredient5, ing5X, ing5Y);
                drawContext.method_25303(client.field_1772, current5 + "/" + recipe.count5, ing5X + itemSize + 1, ing5Y + 4, color5);
            }
        }
    }

    /**
     * Returns the first recipe whose id equals the given one, or null if none does; the scan runs
     * once for each entry and again for every earlier entry on each frame.
     */
    private TerminalMod.FabricatorRecipe findRecipeById(String id) {
        for (TerminalMod.FabricatorRecipe recipe : TerminalMod.FABRICATOR_RECIPES) {
            if (recipe.id.equals(id)) {
                return recipe;
            }
        }
        return null;
    }

    /**
     * Sums stack sizes over every inventory slot whose stack matches the item, so split stacks add
     * up (64 + 10 = 74). Returns 0 when field_1724 is null.
     */
    private int countItemInInventory(class_310 client, class_1792 item) {
        if (client.field_1724 == null) return 0;
        int count = 0;
        for (int i = 0; i < client.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            if (stack.method_31574(item)) {
                count += stack.method_7947();
            }
        }
        return count;
    }
}
