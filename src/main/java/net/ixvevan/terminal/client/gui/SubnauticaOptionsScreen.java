/*
 * Builds a tabbed settings screen: a sidebar of five tab buttons plus a back button, and for each
 * tab a column of option widgets created from the game options object o. method_25426 rebuilds
 * everything from empty. Each widget is created through addOpt or addOptWidget, which records its
 * tab and unscrolled row y in an OptionWrapper. updateVisibility then shows only the active tab's
 * widgets, shifted up by scrollOffset. switchTab and the wheel handler change activeTab or
 * scrollOffset and call updateVisibility again. method_25394 draws the panels and title, then only
 * the widgets whose field_22764 is set.
 */
package net.ixvevan.terminal.client.gui;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_315;
import net.minecraft.class_3283;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3419;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_5375;
import net.minecraft.class_6599;

public class SubnauticaOptionsScreen extends class_437 {

    /**
     * Only read by the back button, which switches to this screen again.
     */
    private final class_437 parent;
    /**
     * Index into tabKeys, 0 to 4. method_25426 does not reset it, so rebuilding the screen keeps
     * the selected tab.
     */
    private int activeTab = 0;
    /**
     * Holds the five tab buttons in tabKeys order, then the back button as the last entry;
     * updateVisibility skips that last entry when relabelling.
     */
    private final List<SubnauticaMenuButton> tabButtons = new ArrayList<>();
    /**
     * One entry per option widget across all tabs; updateVisibility walks the whole list to show
     * one tab and hide the rest.
     */
    private final List<OptionWrapper> optionWrappers = new ArrayList<>();
    /**
     * Position i is both the tab index used by addOpt and the label of tabButtons entry i.
     */
    private final List<String> tabKeys = new ArrayList<>();
    /**
     * Pixels by which the visible tab's widgets are moved up; it never drops below 0.
     */
    private int scrollOffset = 0;

    public SubnauticaOptionsScreen(class_437 parent) {
        super(class_2561.method_43471("menu.fnaf_terminal.settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        this.method_37067();
        // The lists are emptied together with the screen's children, so running init again (for
        // example after a resize) starts from nothing instead of appending duplicates; scrolling
        // starts over at the top.
        tabButtons.clear();
        optionWrappers.clear();
        tabKeys.clear();
        scrollOffset = 0;
        // The order of these keys fixes the tab indices 0 to 4 used by the addOpt calls below and
        // by the title switch in method_25394.
        tabKeys.add("menu.fnaf_terminal.graphics");
        tabKeys.add("menu.fnaf_terminal.sound");
        tabKeys.add("menu.fnaf_terminal.controls");
        tabKeys.add("menu.fnaf_terminal.gameplay");
        tabKeys.add("menu.fnaf_terminal.modding");

        // Tabs are stacked 30 px apart (24 high plus a 6 px gap) around the vertical middle. With
        // field_22790 = 360, sidebarY = 100, so the tabs sit at y 100, 130, 160, 190 and 220.
        int sidebarX = 40, sidebarY = this.field_22790 / 2 - 80, tabW = 140, tabH = 24, tabGap = 6;
        for (int i = 0; i < tabKeys.size(); i++) {
            // A final copy is needed because the lambda cannot capture the changing loop variable.
            final int tabIdx = i;
            SubnauticaMenuButton tabBtn = new SubnauticaMenuButton(sidebarX, sidebarY + i * (tabH + tabGap), tabW, tabH, class_2561.method_43471(tabKeys.get(i)), () -> switchTab(tabIdx));
            tabButtons.add(tabBtn);
            this.method_37063(tabBtn);
        }
        // The back button is pinned 75 px above the bottom edge rather than following the tab
        // stack.
        SubnauticaMenuButton backBtn = new SubnauticaMenuButton(sidebarX, this.field_22790 - 75, tabW, 24, class_2561.method_43471("menu.fnaf_terminal.back"), () -> field_22787.method_1507(parent));
        tabButtons.add(backBtn); this.method_37063(backBtn);

        class_315 o = field_22787.field_1690;
        // Each row is 20 px high, starting at y 60. A row holds one full-width widget of 260 px,
        // or two halves of 126 px (optW / 2 - 4) at x 220 and x 354 (220 + 130 + 4), leaving an 8
        // px gap between them.
        int optX = 220, optW = 260, optH = 20, baseY = 60;
        // Widgets are created with y 0; addOpt moves them to their row.
        addOpt(0, baseY + optH * 0, o.method_42534().method_18520(o, optX, 0, optW));
        addOpt(0, baseY + optH * 1, o.method_42503().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 1, o.method_42510().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 2, o.method_41808().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 2, o.method_42474().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 3, o.method_42473().method_18520(o, optX, 0, optW));
        addOpt(0, baseY + optH * 4, o.method_41792().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 4, o.method_42475().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 5, o.method_42528().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 5, o.method_41805().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 6, o.method_42447().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 6, o.method_42435().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 7, o.method_42563().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 7, o.method_42448().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 8, o.method_42453().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 8, o.method_48580().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(0, baseY + optH * 9, o.method_48581().method_18520(o, optX, 0, optW / 2 - 4));

        // The sound tab has one full-width slider per class_3419 category on rows 0 to 9, then a
        // row of two half-width options.
        addOpt(1, baseY + optH * 0, o.method_45578(class_3419.field_15250).method_18520(o, optX, 0, optW));
        addOpt(1, baseY + optH * 1, o.method_45578(class_3419.field_15253).method_18520(o, optX, 0, optW));
        addOpt(1, baseY + optH * 2, o.method_45578(class_3419.field_15247).method_18520(o, optX, 0, optW));
        addOpt(1, baseY + optH * 3, o.method_45578(class_3419.field_15252).method_18520(o, optX, 0, optW));
        addOpt(1, baseY + optH * 4, o.method_45578(class_3419.field_15245).method_18520(o, optX, 0, optW));
        addOpt(1, baseY + optH * 5, o.method_45578(class_3419.field_15251).method_18520(o, optX, 0, optW));
        addOpt(1, baseY + optH * 6, o.method_45578(class_3419.field_15254).method_18520(o, optX, 0, optW));
        addOpt(1, baseY + optH * 7, o.method_45578(class_3419.field_15248).method_18520(o, optX, 0, optW));
        addOpt(1, baseY + optH * 8, o.method_45578(class_3419.field_15256).method_18520(o, optX, 0, optW));
        addOpt(1, baseY + optH * 9, o.method_45578(class_3419.field_15246).method_18520(o, optX, 0, optW));
        addOpt(1, baseY + optH * 10, o.method_42444().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(1, baseY + optH * 10, o.method_42443().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));

        addOpt(2, baseY + optH * 0, o.method_42495().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(2, baseY + optH * 0, o.method_41806().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(2, baseY + optH * 1, o.method_42438().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(2, baseY + optH * 1, o.method_42476().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(2, baseY + optH * 2, o.method_47395().method_18520(o, optX, 0, optW));
        // Opens class_6599 with this screen and the options object, so closing it can lead back
        // here.
        addOptWidget(2, baseY + optH * 3, new SubnauticaMenuButton(optX, 0, optW, optH, class_2561.method_43471("menu.fnaf_terminal.controls_settings"), () -> field_22787.method_1507(new class_6599(this, o))));

        addOpt(3, baseY + optH * 0, o.method_42423().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(3, baseY + optH * 0, o.method_42451().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(3, baseY + optH * 1, o.method_42452().method_18520(o, optX, 0, optW));
        addOpt(3, baseY + optH * 2, o.method_42539().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(3, baseY + optH * 2, o.method_42542().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(3, baseY + optH * 3, o.method_42546().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(3, baseY + optH * 3, o.method_42550().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(3, baseY + optH * 4, o.method_42556().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(3, baseY + optH * 4, o.method_41803().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(3, baseY + optH * 5, o.method_41801().method_18520(o, optX, 0, optW / 2 - 4));
        addOpt(3, baseY + optH * 5, o.method_41784().method_18520(o, optX + optW / 2 + 4, 0, optW / 2 - 4));
        addOpt(3, baseY + optH * 6, o.method_42472().method_18520(o, optX, 0, optW));

        // Finds a class_5375 constructor by reflection. It must take four parameters: the resource
        // manager, a return callback, the packs folder and a title. The type of the callback
        // parameter is checked separately below.
        addOptWidget(4, baseY + optH * 0, new SubnauticaMenuButton(optX, 0, optW, optH, class_2561.method_43471("menu.fnaf_terminal.resource_packs"), () -> {
            try {
                class_3283 resMan = this.field_22787.method_1520();
                // The packs folder is the resourcepacks directory under field_1697's path.
                Path packsDir = this.field_22787.field_1697.toPath().resolve("resourcepacks");
                class_2561 title = class_2561.method_43471("menu.fnaf_terminal.resource_packs");
                for (Constructor<?> ctor : class_5375.class.getConstructors()) {
                    Class<?>[] params = ctor.getParameterTypes();
                    if (params.length == 4 && params[0].isAssignableFrom(resMan.getClass()) && params[2].isAssignableFrom(packsDir.getClass()) && params[3].isAssignableFrom(title.getClass())) {
                        // Колбэк возврата может быть Runnable или Consumer
                        Class<?> callbackType = params[1];
                        // If the callback parameter is neither Runnable nor a Consumer, the
                        // callback stays null and the loop moves on. If no constructor qualifies,
                        // the click does nothing, and any reflection failure is only printed.
                        Object callback = null;
                        if (callbackType == Runnable.class) {
                            callback = (Runnable) () -> this.field_22787.method_1507(this);
                        } else if (Consumer.class.isAssignableFrom(callbackType)) {
                            // The Consumer ignores the value it receives and always returns to
                            // this screen.
                            callback = (Consumer<Object>) screen -> this.field_22787.method_1507(this);
                        }
                        if (callback != null) {
                            // The first constructor that can be satisfied wins; return stops the
                            // search.
                            this.field_22787.method_1507((class_437) ctor.newInstance(resMan, callback, packsDir, title));
                            return;
                        }
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }
        }));
        addOptWidget(4, baseY + optH * 1, new SubnauticaMenuButton(optX, 0, optW, optH, class_2561.method_43471("menu.fnaf_terminal.shaders"), this::openShadersScreen));

        // Must come after every widget is registered, so that widgets outside the kept activeTab
        // start hidden and the tab labels get their markers.
        updateVisibility();
    }
    /**
     * Same steps as addOpt: set the row y, remember it as the base row, and register the widget.
     */
    private void addOptWidget(int tab, int y, class_339 w) { w.method_46419(y); optionWrappers.add(new OptionWrapper(tab, w, y)); this.method_37063(w); }

    /**
     * Tries Iris first. Calling getInstance only confirms the API is present, since any throw
     * drops to the fallback. Both paths need a screen class with a constructor taking the parent
     * screen. If both fail, the red message is sent only while field_1724 is non-null; otherwise
     * nothing is shown.
     */
    private void openShadersScreen() {
        try {
            Class<?> irisApi = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            irisApi.getMethod("getInstance").invoke(null);
            Class<?> shaderPackScreenClass = Class.forName("net.irisshaders.iris.gui.screen.ShaderPackScreen");
            Object shaderScreen = shaderPackScreenClass.getConstructor(class_437.class).newInstance(this);
            this.field_22787.method_1507((class_437) shaderScreen);
        } catch (Exception e1) {
            try {
                Class<?> guiShadersClass = Class.forName("net.optifine.shaders.gui.GuiShaders");
                Object optScreen = guiShadersClass.getConstructor(class_437.class).newInstance(this);
                this.field_22787.method_1507((class_437) optScreen);
            } catch (Exception e2) {
                if (this.field_22787.field_1724 != null) {
                    this.field_22787.field_1724.method_7353(class_2561.method_43470("Shaders not found. Install Iris or Optifine.").method_27661().method_27692(class_124.field_1061), true);
                }
            }
        }
    }

    private void addOpt(int tab, int y, class_339 w) { w.method_46419(y); optionWrappers.add(new OptionWrapper(tab, w, y)); this.method_37063(w); }

    /**
     * Scrolling resets so a newly selected tab starts at its first row.
     */
    private void switchTab(int t) { activeTab = t; scrollOffset = 0; updateVisibility(); }

    private void updateVisibility() {
        // Последняя кнопка в tabButtons — «назад», её подпись не меняется
        for (int i = 0; i < tabButtons.size() - 1; i++) {
            SubnauticaMenuButton tabBtn = tabButtons.get(i);
            boolean isActive = (i == activeTab);
            class_2561 baseText = class_2561.method_43471(tabKeys.get(i));
            // The active label gets a "▸ " prefix and the others get two spaces, so all labels
            // start at roughly the same indent.
            tabBtn.method_25355(isActive ? class_2561.method_43470("▸ ").method_10852(baseText) : class_2561.method_43470("  ").method_10852(baseText));
        }
        for (OptionWrapper w : optionWrappers) {
            // Both visibility and the active flag follow the tab, so hidden widgets neither draw
            // nor take input; the scroll offset moves them up from their rows.
            w.widget.field_22764 = (w.tab == activeTab);
            w.widget.field_22763 = (w.tab == activeTab);
            // Placement is always recomputed from the stored base y; for example, base 100 with
            // offset 30 puts the widget at 70.
            w.widget.method_46419(w.y - scrollOffset);
        }
    }

    /**
     * Left empty because method_25394 draws the background itself with
     * SubnauticaBackgroundRenderer.
     */
    @Override public void method_25420(class_332 context) {}

    @Override
    public void method_25394(class_332 context, int mx, int my, float d) {
        SubnauticaBackgroundRenderer.render(context, field_22789, field_22790);
        // A translucent sidebar panel (alpha 0xAA), its outline, and a 1 px divider at x 205. The
        // same x 205 is the threshold the wheel handler uses.
        context.method_25294(25, 40, 195, field_22790 - 35, 0xAA051525);
        context.method_49601(25, 40, 170, field_22790 - 75, 0xFF00D8FF);
        context.method_25294(205, 40, 206, field_22790 - 35, 0xFF00D8FF);
        // The title follows activeTab; any index outside 0 to 4 falls back to the settings title.
        String title = switch (activeTab) { case 0 -> class_2561.method_43471("menu.fnaf_terminal.graphics").getString(); case 1 -> class_2561.method_43471("menu.fnaf_terminal.sound").getString(); case 2 -> class_2561.method_43471("menu.fnaf_terminal.controls").getString(); case 3 -> class_2561.method_43471("menu.fnaf_terminal.gameplay").getString(); case 4 -> class_2561.method_43471("menu.fnaf_terminal.modding").getString(); default -> class_2561.method_43471("menu.fnaf_terminal.settings").getString(); };
        context.method_27535(this.field_22793, class_2561.method_43470(title), 220, 42, 0x00ffff);
        context.method_25294(220, 54, this.field_22789 - 20, 55, 0x8800D8FF);
        // Widgets are drawn here, instead of through the superclass, so that hidden tabs are
        // skipped.
        for (class_364 child : this.method_25396()) { if (child instanceof class_339 w) { if (w.field_22764) w.method_25394(context, mx, my, d); } }
    }

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // A click on a visible widget goes the game's way (the widget checks the button and plays
        // its sound, takes the focus, and a left press starts a drag) and is then consumed; hidden
        // widgets from other tabs are inactive too, so they never receive it.
        for (class_364 child : this.method_25396()) { if (child instanceof class_339 w) { if (w.field_22764 && w.method_25405(mx, my)) { super.method_25402(mx, my, btn); return true; } } }
        // A click that hits no visible widget is still passed to the superclass.
        return super.method_25402(mx, my, btn);
    }

    /**
     * Example: one notch down (amount -1) adds 10 to the offset; one notch up at offset 0 leaves
     * it at 0.
     */
    @Override public boolean method_25401(double mx, double my, double amount) {
        // Wheel input right of the divider is consumed and clamped at 0, 10 units per notch, and
        // moves the option widgets by the offset.
        if (mx >= 205) { scrollOffset = (int) Math.max(0, scrollOffset - amount * 10); updateVisibility(); return true; }
        return super.method_25401(mx, my, amount);
    }
    @Override public boolean method_25421() { return false; }
    /**
     * Leaving the screen writes the options, as the game's own options screens do when they close.
     */
    @Override public void method_25432() { field_22787.field_1690.method_1640(); }
    /**
     * y is the unscrolled row position; the scrolled position is derived from it in
     * updateVisibility.
     */
    private record OptionWrapper(int tab, class_339 widget, int y) {}
}
