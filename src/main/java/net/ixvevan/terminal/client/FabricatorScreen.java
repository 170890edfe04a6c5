/*
 * Shows a grid of fabricator recipes split into five tabs and sends a craft request for the
 * clicked recipe. method_25426 centres the panel, sorts TerminalMod.FABRICATOR_RECIPES into the
 * tab lists by id and sends REQUEST_UNLOCKED_PACKET. setUnlockedRecipes later supplies the id set
 * that getActiveTabRecipes filters against. method_25394 and method_25402 both rebuild the
 * filtered list on each call and use the same grid geometry, and hasRequiredIngredient decides the
 * slot tint, the tooltip status and whether a click sends CRAFT_PACKET_ID.
 */
package net.ixvevan.terminal.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class FabricatorScreen extends class_437 {
    /**
     * The craft packet body is the block position followed by the trimmed recipe id, written in
     * that order in method_25402.
     */
    public static final class_2960 CRAFT_PACKET_ID = new class_2960("fnaf_terminal", "fabricator_craft");

    private static final class_2960 TAB_RESOURCES = new class_2960("fnaf_terminal", "textures/gui/fabricator/tab_resources.png");
    private static final class_2960 TAB_EQUIPMENT = new class_2960("fnaf_terminal", "textures/gui/fabricator/tab_equipment.png");
    private static final class_2960 TAB_CHEMICALS = new class_2960("fnaf_terminal", "textures/gui/fabricator/tab_chemicals.png");
    private static final class_2960 TAB_ELECTRONICS = new class_2960("fnaf_terminal", "textures/gui/fabricator/tab_electronics.png");
    private static final class_2960 TAB_FOOD = new class_2960("fnaf_terminal", "textures/gui/fabricator/tab_food.png");

    /**
     * Position given at construction and written first into every craft packet, so the receiver
     * can tell which fabricator the request targets.
     */
    private final class_2338 pos;
    private final int backgroundWidth = 256;
    private final int backgroundHeight = 166;
    /**
     * Top-left corner of the 256x166 panel, set in method_25426; all drawing and hit tests are
     * offsets from it.
     */
    private int x, y;
    /**
     * Index 0 to 4 into the tab order resources, equipment, chemicals, electronics, food; any
     * other value falls back to resources in getActiveTabRecipes.
     */
    private int selectedTab = 0;

    /**
     * Filled only by method_25426 and never filtered here; unlock filtering happens per call in
     * getActiveTabRecipes.
     */
    private final List<TerminalMod.FabricatorRecipe> resourcesTab = new ArrayList<>();
    private final List<TerminalMod.FabricatorRecipe> equipmentTab = new ArrayList<>();
    private final List<TerminalMod.FabricatorRecipe> chemicalsTab = new ArrayList<>();
    private final List<TerminalMod.FabricatorRecipe> electronicsTab = new ArrayList<>();
    private final List<TerminalMod.FabricatorRecipe> foodTab = new ArrayList<>();

    /**
     * Top edge of each 24-pixel tab button, filled in method_25426 and shared by drawing and click
     * testing.
     */
    private final int[] tabYPositions = new int[5];
    /**
     * Starts empty, so until setUnlockedRecipes supplies ids every tab shows an empty grid.
     */
    private Set<String> unlockedRecipeIds = new HashSet<>();

    public FabricatorScreen(class_2338 pos) {
        super(class_2561.method_43471("screen.fnaf_terminal.fabricator"));
        this.pos = pos;
    }

    @Override
    protected void method_25426() {
        // Integer division centres the panel, e.g. a width of 854 gives x = (854 - 256) / 2 = 299.
        x = (this.field_22789 - this.backgroundWidth) / 2;
        y = (this.field_22790 - this.backgroundHeight) / 2;

        // Tabs sit 27 pixels apart, which leaves a 3-pixel gap between 24-pixel buttons; the last
        // one spans y + 123 to y + 147.
        tabYPositions[0] = y + 15;
        tabYPositions[1] = y + 42;
        tabYPositions[2] = y + 69;
        tabYPositions[3] = y + 96;
        tabYPositions[4] = y + 123;

        // Clearing first means that running this method again rebuilds the lists rather than
        // adding duplicate entries.
        resourcesTab.clear();
        equipmentTab.clear();
        chemicalsTab.clear();
        electronicsTab.clear();
        foodTab.clear();

        if (TerminalMod.FABRICATOR_RECIPES != null) {
            for (var recipe : TerminalMod.FABRICATOR_RECIPES) {
                // A null id becomes an empty string, which matches no rule and lands in the
                // equipment tab.
                String id = recipe.id != null ? recipe.id.trim().toLowerCase() : "";
                // The first matching branch wins, so "iron_ingot" goes to resources, "cooked_fish"
                // to food, and "glass_pane" (not exactly "glass") falls through to equipment.
                if (id.contains("ingot") || id.equals("glass")) {
                    resourcesTab.add(recipe);
                } else if (id.equals("lubricant") || id.equals("silicone")) {
                    chemicalsTab.add(recipe);
                } else if (id.equals("battery") || id.equals("set_of_wires") || id.equals("microchip")) {
                    electronicsTab.add(recipe);
                } else if (id.contains("food") || id.contains("fish") || id.contains("meat") || id.contains("cooked")) {
                    foodTab.add(recipe);
                } else {
                    equipmentTab.add(recipe);
                }
            }
        }
        // The request buffer is empty; it is sent only when both field_22787 and its field_1724
        // are non-null.
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            ClientPlayNetworking.send(TerminalMod.REQUEST_UNLOCKED_PACKET, PacketByteBufs.empty());
        }
    }

    /**
     * Stores the given set itself in place of the current one; the next render or click filters
     * against it.
     */
    public void setUnlockedRecipes(Set<String> ids) {
        this.unlockedRecipeIds = ids;
    }

    private List<TerminalMod.FabricatorRecipe> getActiveTabRecipes() {
        List<TerminalMod.FabricatorRecipe> source = switch (selectedTab) {
            case 1 -> equipmentTab;
            case 2 -> chemicalsTab;
            case 3 -> electronicsTab;
            case 4 -> foodTab;
            default -> resourcesTab;
        };

        // Keeps a recipe only if some unlocked id equals its id after both are trimmed. Case is
        // kept here, unlike the lowercased id used for tab sorting, so "Glass" must appear as
        // "Glass" in the unlocked set.
        return source.stream()
                .filter(r -> {
                    String trimmedId = r.id != null ? r.id.trim() : "";
                    return this.unlockedRecipeIds.stream()
                            .map(String::trim)
                            .anyMatch(u -> u.equals(trimmedId));
                })
                .collect(Collectors.toList());
    }

    /**
     * Returns true only when every present ingredient slot (non-null, non-empty, count above zero)
     * is covered. Each slot sums method_7947 over all inventory stacks whose item matches, e.g.
     * stacks of 3 and 2 give 5, which covers a count of 4.
     */
    private boolean hasRequiredIngredient(TerminalMod.FabricatorRecipe recipe) {
        // With no field_22787 or field_1724 nothing is craftable, so slots tint as unavailable and
        // clicks send nothing.
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return false;

        // Slots with a null or empty ingredient or a count of zero or less are skipped, not
        // failed.
        if (recipe.ingredient != null && !recipe.ingredient.method_7960() && recipe.count > 0) {
            int found = 0;
            for (int i = 0; i < this.field_22787.field_1724.method_31548().method_5439(); i++) {
                class_1799 stack = this.field_22787.field_1724.method_31548().method_5438(i);
                if (stack.method_31574(recipe.ingredient.method_7909())) found += stack.method_7947();
            }
            if (found < recipe.count) return false;
        }

        if (recipe.ingredient2 != null && !recipe.ingredient2.method_7960() && recipe.count2 > 0) {
            int found = 0;
            for (int i = 0; i < this.field_22787.field_1724.method_31548().method_5439(); i++) {
                class_1799 stack = this.field_22787.field_1724.method_31548().method_5438(i);
                if (stack.method_31574(recipe.ingredient2.method_7909())) found += stack.method_7947();
            }
            if (found < recipe.count2) return false;
        }

        if (recipe.ingredient3 != null && !recipe.ingredient3.method_7960() && recipe.count3 > 0) {
            int found = 0;
            for (int i = 0; i < this.field_22787.field_1724.method_31548().method_5439(); i++) {
                class_1799 stack = this.field_22787.field_1724.method_31548().method_5438(i);
                if (stack.method_31574(recipe.ingredient3.method_7909())) found += stack.method_7947();
            }
            if (found < recipe.count3) return false;
        }

        if (recipe.ingredient4 != null && !recipe.ingredient4.method_7960() && recipe.count4 > 0) {
            int found = 0;
            for (int i = 0; i < this.field_22787.field_1724.method_31548().method_5439(); i++) {
                class_1799 stack = this.field_22787.field_1724.method_31548().method_5438(i);
                if (stack.method_31574(recipe.ingredient4.method_7909())) found += stack.method_7947();
            }
            if (found < recipe.count4) return false;
        }

        if (recipe.ingredient5 != null && !recipe.ingredient5.method_7960() && recipe.count5 > 0) {
            int found = 0;
            for (int i = 0; i < this.field_22787.field_1724.method_31548().method_5439(); i++) {
                class_1799 stack = this.field_22787.field_1724.method_31548().method_5438(i);
                if (stack.method_31574(recipe.ingredient5.method_7909())) found += stack.method_7947();
            }
            if (found < recipe.count5) return false;
        }
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Background and panels are drawn first so the tabs, grid and tooltip later paint over
        // them.
        this.method_25420(context);
        context.method_25294(x, y, x + backgroundWidth, y + backgroundHeight, 0xFF0A0A1A);
        context.method_25294(x + 4, y + 4, x + backgroundWidth - 4, y + backgroundHeight - 4, 0xFF1E2A3A);
        context.method_25294(x + 50, y + 10, x + 52, y + backgroundHeight - 10, 0xFF3A4A5A);
        // Each tab shows a different fill and outline when it matches selectedTab, with its 16x16
        // icon inset 4 pixels.
        for (int i = 0; i < 5; i++) {
            int tabX = x + 10;
            int tabY = tabYPositions[i];
            boolean selected = (i == selectedTab);
            int color = selected ? 0xFF2E4A6A : 0xFF1A2A3A;
            context.method_25294(tabX, tabY, tabX + 24, tabY + 24, color);
            context.method_49601(tabX, tabY, 24, 24, selected ? 0xFF00D2FF : 0xFF3A4A5A);
            class_2960 icon = switch (i) {
                case 1 -> TAB_EQUIPMENT;
                case 2 -> TAB_CHEMICALS;
                case 3 -> TAB_ELECTRONICS;
                case 4 -> TAB_FOOD;
                default -> TAB_RESOURCES;
            };
            context.method_25290(icon, tabX + 4, tabY + 4, 0.0F, 0.0F, 16, 16, 16, 16);
        }
        // Slots are 20 pixels with a 22-pixel pitch in 9 columns, so a full row spans x + 50 to x
        // + 248, inside the 256-pixel panel.
        int startX = x + 50;
        int startY = y + 20;
        int columns = 9;
        List<TerminalMod.FabricatorRecipe> activeRecipes = getActiveTabRecipes();

        // At most 9 * 6 = 54 recipes are shown; any further ones in a tab are neither drawn nor
        // clickable.
        for (int i = 0; i < activeRecipes.size() && i < columns * 6; i++) {
            int row = i / columns;
            int col = i % columns;
            int slotX = startX + col * 22;
            int slotY = startY + row * 22;

            TerminalMod.FabricatorRecipe recipe = activeRecipes.get(i);

            boolean canCraft = hasRequiredIngredient(recipe);

            // The tint follows hasRequiredIngredient, and hovering replaces it with a single
            // highlight colour whatever the craft state.
            int bgColor = canCraft ? 0x2500FF00 : 0x25FF0000;
            if (mouseX >= slotX && mouseX < slotX + 20 && mouseY >= slotY && mouseY < slotY + 20) {
                bgColor = 0x80ffffff;
            }

            context.method_25294(slotX, slotY, slotX + 20, slotY + 20, bgColor);
            context.method_51427(recipe.output, slotX + 2, slotY + 2);
            context.method_51431(this.field_22793, recipe.output, slotX + 2, slotY + 2);
        }

        // A separate pass after all slots are drawn keeps the hovered tooltip above every slot
        // drawn after it.
        for (int i = 0; i < activeRecipes.size() && i < columns * 6; i++) {
            int row = i / columns;
            int col = i % columns;
            int slotX = startX + col * 22;
            int slotY = startY + row * 22;

            if (mouseX >= slotX && mouseX < slotX + 20 && mouseY >= slotY && mouseY < slotY + 20) {
                TerminalMod.FabricatorRecipe recipe = activeRecipes.get(i);

                List<class_2561> tooltip = new ArrayList<>();
                tooltip.add(recipe.output.method_7964());

                // One requirement line per present ingredient slot, using the same presence test
                // as hasRequiredIngredient.
                if (recipe.ingredient != null && !recipe.ingredient.method_7960() && recipe.count > 0) {
                    tooltip.add(class_2561.method_43470("§7" + class_2561.method_43471("fabricator.required").getString() + "§f" + recipe.count + "x ").method_10852(recipe.ingredient.method_7964()));
                }
                if (recipe.ingredient2 != null && !recipe.ingredient2.method_7960() && recipe.count2 > 0) {
                    tooltip.add(class_2561.method_43470("§7" + class_2561.method_43471("fabricator.required").getString() + "§f" + recipe.count2 + "x ").method_10852(recipe.ingredient2.method_7964()));
                }
                if (recipe.ingredient3 != null && !recipe.ingredient3.method_7960() && recipe.count3 > 0) {
                    tooltip.add(class_2561.method_43470("§7" + class_2561.method_43471("fabricator.required").getString() + "§f" + recipe.count3 + "x ").method_10852(recipe.ingredient3.method_7964()));
                }
                if (recipe.ingredient4 != null && !recipe.ingredient4.method_7960() && recipe.count4 > 0) {
                    tooltip.add(class_2561.method_43470("§7" + class_2561.method_43471("fabricator.required").getString() + "§f" + recipe.count4 + "x ").method_10852(recipe.ingredient4.method_7964()));
                }
                if (recipe.ingredient5 != null && !recipe.ingredient5.method_7960() && recipe.count5 > 0) {
                    tooltip.add(class_2561.method_43470("§7" + class_2561.method_43471("fabricator.required").getString() + "§f" + recipe.count5 + "x ").method_10852(recipe.ingredient5.method_7964()));
                }

                // Строка статуса: зелёная, если ингредиентов хватает, иначе красная
                tooltip.add(class_2561.method_43470(hasRequiredIngredient(recipe)
                        ? "§a" + class_2561.method_43471("fabricator.click_to_craft").getString()
                        : "§c" + class_2561.method_43471("fabricator.not_enough").getString()));

                context.method_51434(this.field_22793, tooltip, mouseX, mouseY);
            }
        }

        // The superclass draw runs last, on top of everything this method drew.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons, and clicks on no target, go to the
        // superclass.
        if (button == 0) {
            // Tab bounds use <= on both edges, so the hit area is one pixel wider and taller than
            // the drawn 24-pixel square.
            for (int i = 0; i < 5; i++) {
                if (mouseX >= x + 10 && mouseX <= x + 34 && mouseY >= tabYPositions[i] && mouseY <= tabYPositions[i] + 24) {
                    selectedTab = i;
                    return true;
                }
            }
            // This grid geometry must stay identical to method_25394, or clicks would land on a
            // different recipe than the one drawn.
            int startX = x + 50;
            int startY = y + 20;
            int columns = 9;
            List<TerminalMod.FabricatorRecipe> activeRecipes = getActiveTabRecipes();

            for (int i = 0; i < activeRecipes.size() && i < columns * 6; i++) {
                int row = i / columns;
                int col = i % columns;
                int slotX = startX + col * 22;
                int slotY = startY + row * 22;

                if (mouseX >= slotX && mouseX < slotX + 20 && mouseY >= slotY && mouseY < slotY + 20) {
                    TerminalMod.FabricatorRecipe recipe = activeRecipes.get(i);
                    // A click on an unaffordable slot sends nothing and falls through to the
                    // superclass handler.
                    if (hasRequiredIngredient(recipe)) {
                        class_2540 buf = PacketByteBufs.create();
                        buf.method_10807(pos);
                        buf.method_10814(recipe.id.trim());
                        ClientPlayNetworking.send(CRAFT_PACKET_ID, buf);
                        // method_25419 runs right after the packet is sent, and the click is
                        // reported as handled.
                        this.method_25419();
                        return true;
                    }
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() {
        // Always returns false.
        return false;
    }
}
